/*
 * One test follows a member from the dashboard bell to the notifications list, where a tap opens
 * the target and marks the item read, and a long press marks it unread again. item searches the
 * adapter's data by titulo, and row searches only the list rows now on screen.
 */
package br.coop.unimed.cooperado;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;

import br.coop.unimed.cooperado.entity.NotificacoesEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The notifications list, marking one read and unread, and opening its target through its Navegacao. */
@RunWith(AppHostRunner.class)
public class NotificacoesTest {

    @Test
    public void theBellListsTheNotificationsATapReadsAndOpensOneAndALongPressUnreadsIt() throws Exception {
        Activity main = AppDriver.loggedIn("Unimed Vale Verde", "123456", "Unimed@2025");

        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(0);
        // The bell is on page 0 of the ViewPager, so the test shows that page before clicking.
        main.findViewById(R.id.fl_notificacao).performClick();
        Activity notificacoes = AppDriver.next(main);
        ListView list = notificacoes.findViewById(R.id.list_notificacoes);
        // The three notifications come from the server, so the test waits for them before it reads
        // any.
        AppDriver.waitUntil(() -> list.getAdapter().getCount() == 3);
        assertFalse(item(list, "Repasse disponível").lido);

        AppDriver.tap(list, "Repasse disponível");
        Intent target = shadowOf(notificacoes).getNextStartedActivity();
        assertEquals(ExtratoActivity.class.getName(), target.getComponent().getClassName());
        // The tap passes the notification's Navegacao as a serializable extra; its id 1001
        // identifies the target opened in ExtratoActivity.
        assertEquals(1001, ((NotificacoesEntity.Data.Navegacao) target.getSerializableExtra("Navegacao")).id);
        // item is called again on every check, so the wait sees the read flag even if the adapter
        // now holds new data objects.
        AppDriver.waitUntil(() -> item(list, "Repasse disponível").lido);

        row(list, "Repasse disponível").performLongClick();
        AppDriver.waitUntil(() -> !item(list, "Repasse disponível").lido);
    }

    /**
     * Returns the first adapter entry whose titulo matches, or throws AssertionError. Calling
     * equals on the given title keeps a null titulo from throwing.
     */
    private static NotificacoesEntity.Data item(ListView list, String titulo) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            NotificacoesEntity.Data item = (NotificacoesEntity.Data) list.getAdapter().getItem(i);
            if (titulo.equals(item.titulo))
                return item;
        }
        throw new AssertionError("no notification " + titulo);
    }

    /**
     * Only the ListView's current children are searched, so a row scrolled off the screen is not
     * found and the call fails.
     */
    private static View row(ListView list, String titulo) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (titulo.equals(AppDriver.text(row, R.id.notificacao_titulo)))
                return row;
        }
        throw new AssertionError("no row shows " + titulo);
    }
}
