#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Unpacks every AAR that maven-dependency-plugin copied: its classes.jar and libs/*.jar go to
   target/classes (test-only AARs to target/test-classes).
2. Rewrites the few resource forms of aapt2-built AARs that Debian's aapt 10 cannot read.
3. Runs aapt once: R for the app and for every library package with resources, and the binary
   resources (target/resources.ap_) that Robolectric loads.
4. Writes com/android/tools/test_config.properties, which tells Robolectric where those are.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'


def unzip(source, dest):
    with zipfile.ZipFile(source) as archive:
        archive.extractall(dest)


def fix_res(res_dir):
    """Rewrites aapt2-only forms in an AAR's res so that aapt 10 accepts them."""
    # Folders for API 30 and up name framework resources that framework-res (API 29) lacks.
    for folder in os.listdir(res_dir):
        if any(int(v) >= 30 for v in re.findall(r'-v(\d+)$', folder)):
            shutil.rmtree(os.path.join(res_dir, folder))
    texts = {}
    for root, _, names in os.walk(res_dir):
        for n in names:
            if n.endswith('.xml'):
                path = os.path.join(root, n)
                with open(path, encoding='utf-8') as f:
                    texts[path] = f.read()
    macros = {}
    for text in texts.values():
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            macros[name] = value.strip()
    declared, referenced = set(), set()
    for path, text in texts.items():
        fixed = text
        if os.path.basename(os.path.dirname(path)).startswith('values'):
            fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', fixed)
            fixed = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', fixed)
            fixed = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', fixed)
            fixed = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', fixed)
            fixed = re.sub(r'[^\n]*android:lStar[^\n]*\n', '', fixed)
            fixed = re.sub(r'(<dimen name="[^"]+">)[0-9.]+%</dimen>', r'\g<1>0dp</dimen>', fixed)
            fixed = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', fixed)
            declared.update(re.findall(r'<item type="id" name="([^"]+)"', fixed))
        fixed = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), '@null'), fixed)
        referenced.update(re.findall(r'"@id/([A-Za-z0-9_]+)"', fixed))
        if fixed != text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(fixed)
    # aapt 10 does not see an id that only a later file declares with @+id: declare them all.
    missing = sorted(referenced - declared)
    if missing:
        os.makedirs(os.path.join(res_dir, 'values'), exist_ok=True)
        with open(os.path.join(res_dir, 'values', 'aapt_ids.xml'), 'w', encoding='utf-8') as f:
            f.write('<resources>\n%s</resources>\n'
                    % ''.join('    <item type="id" name="%s"/>\n' % n for n in missing))


def manifest_package(manifest):
    with open(manifest, encoding='utf-8') as f:
        match = re.search(r'package="([^"]+)"', f.read())
    return match.group(1) if match else None


def main():
    base = os.path.abspath(sys.argv[1])
    target = os.path.join(base, 'target')
    classes = os.path.join(target, 'classes')
    test_classes = os.path.join(target, 'test-classes')
    gen = os.path.join(target, 'generated-sources', 'r')
    main_aars = set(os.listdir(os.path.join(target, 'aar-main')))
    res_dirs, packages = [], []
    for name in sorted(os.listdir(os.path.join(target, 'aar-all'))):
        unpacked = os.path.join(target, 'aar', name[:-4])
        unzip(os.path.join(target, 'aar-all', name), unpacked)
        out = classes if name in main_aars else test_classes
        jars = [os.path.join(unpacked, 'classes.jar')]
        libs = os.path.join(unpacked, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
        for jar in jars:
            if os.path.isfile(jar):
                unzip(jar, out)
        res = os.path.join(unpacked, 'res')
        if name in main_aars and os.path.isdir(res) and os.listdir(res):
            fix_res(res)
            res_dirs.append(res)
            package = manifest_package(os.path.join(unpacked, 'AndroidManifest.xml'))
            if package and package not in packages:
                packages.append(package)

    manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
    resources_apk = os.path.join(target, 'resources.ap_')
    os.makedirs(gen, exist_ok=True)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-J', gen, '-M', manifest,
               '-I', FRAMEWORK_RES, '-F', resources_apk, '-S', os.path.join(base, 'src', 'main', 'res')]
    for res in res_dirs:
        command += ['-S', res]
    assets = os.path.join(base, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        command += ['-A', assets]
    command += ['--extra-packages', ':'.join(packages)]
    subprocess.run(command, check=True)

    # androidx.core reads ColorStateListItem_android_lStar, an API 31 attribute that framework-res
    # (API 29) lacks: it gets the index of the library's own lStar.
    for root, _, names in os.walk(gen):
        for n in names:
            path = os.path.join(root, n)
            with open(path, encoding='utf-8') as f:
                text = f.read()
            match = re.search(r'public static final int ColorStateListItem_lStar\s*=\s*(\d+);', text)
            if match and 'ColorStateListItem_android_lStar' not in text:
                text = text.replace(match.group(0), match.group(0) +
                                    '\n        public static final int ColorStateListItem_android_lStar=%s;'
                                    % match.group(1))
                with open(path, 'w', encoding='utf-8') as f:
                    f.write(text)

    config = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w', encoding='utf-8') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (manifest, resources_apk, manifest_package(manifest)))


if __name__ == '__main__':
    main()
