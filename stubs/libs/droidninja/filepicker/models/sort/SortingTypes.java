// Stand-in for FilePicker (droidninja.filepicker), which is not served by any registry here.
// It holds only the members this app calls.
package droidninja.filepicker.models.sort;

/** How documents are sorted in the picker. */
public enum SortingTypes {
    name
}
