package br.coop.unimed.cooperado;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.TestBackend;

/**
 * Starts the app as Android does, against the stub server: Globals from the manifest, then the Activity of the
 * manifest's MAIN/LAUNCHER filter. It prints what the first screen shows. README: mvn -B -q test -Dtest=StartApp
 */
@RunWith(AppHostRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Stub server: " + TestBackend.server().baseUrl());
        Activity screen = AppDriver.launch();
        print(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
        print("Cooperative picker", AppDriver.cooperativas(screen).getDialog().getWindow().getDecorView());
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        texts(root);
    }

    private static void texts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
            if (!"null".equals(shown))
                System.out.println("  " + shown);
        }
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                texts(list.getAdapter().getView(i, null, list));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i));
        }
    }
}
