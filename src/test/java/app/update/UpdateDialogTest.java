/*
 * Robolectric tests of the update dialog built from an InfoEntity. Each test opens a dialog with
 * chosen texts, then checks the texts shown in layout order, the clicks routed to the yes and no
 * listeners, the show and click events parsed from log lines, and back-key handling that removes
 * the package's version folder.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dradelor.sdk.core.entity.InfoEntity;
import dradelor.sdk.core.internal.EsDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    private final List<String> clicks = new ArrayList<>();

    /**
     * Every dialog uses package es.demo and version 1.0, which the back-key test relies on for the
     * folder path; both listeners append to the shared clicks list.
     */
    private UpdateDialog open(String title, String message, String yes, String no, boolean refresh) {
        InfoEntity entity = new InfoEntity();
        entity.updatePopupTitle = title;
        entity.updatePopupMessage = message;
        entity.updatePopupYesBtnText = yes;
        entity.updatePopupNoBtnText = no;
        entity.refresh = refresh;
        entity.esPackage = "es.demo";
        entity.esVersion = "1.0";
        UpdateDialog dialog = new UpdateDialog(RuntimeEnvironment.getApplication(), entity);
        dialog.setOnYesClickListener(v -> clicks.add("yes"));
        dialog.setOnNoClickListener(v -> clicks.add("no"));
        dialog.show();
        return dialog;
    }

    /** Every text shown, in layout order (title, message, buttons, slogan). */
    private static List<String> texts(View view, List<String> out) {
        // Depth-first in child order, so the text order follows the layout order.
        if (view instanceof TextView text) out.add(text.getText().toString());
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
        return out;
    }

    private static void click(UpdateDialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text matches, so the texts clicked must be unique on screen.
        found.get(0).performClick();
    }

    /** "type elementCode" of each reported event. */
    private static List<String> events() {
        // Turns a line such as "event show {elementCode=START_USE, ...}" into "show START_USE".
        return ShadowLog.getLogsForTag("L").stream().map(l -> l.msg).filter(m -> m.startsWith("event "))
                .map(m -> m.replaceAll("event (\\w+) \\{elementCode=(\\w+).*", "$1 $2")).collect(Collectors.toList());
    }

    @Test
    public void showsEntityTextsAndReportsShowsAndClicks() {
        UpdateDialog dialog = open("新版本", "修复问题", "好", "不", false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("新版本", "修复问题", "好", "不", "即点即用 无需安装"), texts(dialog, new ArrayList<>()));
        click(dialog, "好");
        click(dialog, "不");
        assertEquals(List.of("yes", "no"), clicks);
        // The three show events, the buttons' and then the dialog's, come before the two clicks,
        // which follow click order.
        assertEquals(List.of("show START_USE", "show NEXT_UPDATE", "show UPDATE_DIALOG",
                "click START_USE", "click NEXT_UPDATE"), events());
    }

    @Test
    public void emptyTextsUseDefaultsWithoutMessageRowAndRefreshHasOneKnowButton() {
        // Empty and null texts both fall back to defaults, and an empty or null message removes
        // the message row.
        assertEquals(List.of("发现新版本", "立即使用", "下次生效", "即点即用 无需安装"),
                texts(open("", null, "", null, false), new ArrayList<>()));
        // Clears the first dialog's events so only the refresh dialog's are checked.
        ShadowLog.clear();
        // refresh true leaves one button with the default yes text, reported as KNOW_BUTTON.
        UpdateDialog refresh = open(null, "", null, "", true);
        assertEquals(List.of("发现新版本", "立即使用", "即点即用 无需安装"), texts(refresh, new ArrayList<>()));
        click(refresh, "立即使用");
        assertEquals(List.of("yes"), clicks);
        assertEquals(List.of("show KNOW_BUTTON", "show UPDATE_DIALOG", "click KNOW_BUTTON"), events());
    }

    @Test
    public void backKeyUpDismissesAndRemovesThatPackageVersion() {
        File apps = EsDirs.getRpkDir();
        File version = new File(apps, "es.demo/1.0");
        File other = new File(apps, "es.demo/2.0");
        assertTrue(version.mkdirs() && other.mkdirs());
        open("t", "m", "y", "n", false);
        Dialog window = ShadowDialog.getLatestDialog();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Key down alone neither closes the dialog nor deletes anything.
        assertTrue(window.isShowing() && version.exists());
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Key up closes it and deletes es.demo/1.0, while version 2.0 of the same package stays.
        assertFalse(window.isShowing() || version.exists());
        assertTrue(other.exists());
    }
}
