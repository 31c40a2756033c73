/*
 * Robolectric tests of screen parts: two list adapters, a generated view binding and the Hippy
 * error reporter. Adapters are checked by laying their rows out in a real RecyclerView and reading
 * row views by id; the reporter is checked through log lines tagged L that begin with "event ".
 * Data changes are also checked on the adapter's own list, which shows whether an item is moved or
 * swapped.
 */
package com.jalrevio.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.runtime.HippyErrorReporter;

import com.github.ghmxr.apkextractor.items.AppItem;
import com.jalrevio.runtime.databinding.UsbAppLaunchBinding;
import com.jalrevio.runtime.helper.apk_extract.AppAdapter;
import com.jalrevio.runtime.helper.home_window.HomeKeyboardAdapter;
import com.jalrevio.runtime.helper.virtual.AppModel;
import com.tencent.mtt.hippy.common.HippyJsException;

import fun.xiaomi.helper.R;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Lays the adapter's rows out in a list; row i is child i. */
    private RecyclerView layout(RecyclerView.Adapter<?> adapter) {
        // A fixed 800 by 2000 layout binds and places the rows at once, with room for every row
        // used here.
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.layout(0, 0, 800, 2000);
        return list;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    private static int imageRes(View row, int id) {
        // Reads, through the Robolectric shadow, the resource id the shown drawable was created
        // from.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private AppItem app(String label) {
        PackageInfo info = new PackageInfo();
        info.applicationInfo = new ApplicationInfo();
        // The non-localized label becomes the app name without any string resources.
        info.applicationInfo.nonLocalizedLabel = label;
        return new AppItem(context, info);
    }

    @Test
    public void appAdapterShowsLabelsAndRemovesOrMovesItems() {
        AppAdapter adapter = new AppAdapter();
        adapter.setAppInfoList(new ArrayList<>(List.of(app("A"), app("B"), app("C"))));
        View row = layout(adapter).getChildAt(1);
        assertEquals("B", name(row));
        // Row 1 shows B and is expected to carry the placeholder icon.
        assertEquals(R.mipmap.ic_place_holder, imageRes(row, R.id.iv_icon));
        // Removing A leaves B, C; index 5 is out of range and is expected to be ignored; moving 1
        // to 0 then gives C, B.
        adapter.removeData(0);
        adapter.removeData(5);
        adapter.changeData(1, 0);
        assertEquals("CB", adapter.getAppInfoList().stream().map(AppItem::getAppName).collect(Collectors.joining()));
        assertEquals("C", name(layout(adapter).getChildAt(0)));
    }

    private static AppModel model(int type, String pkg, String name) {
        AppModel m = new AppModel();
        m.setType(type);
        m.setPackageName(pkg);
        m.setAppName(name);
        m.setApkIcon("/" + name + ".png");
        return m;
    }

    @Test
    public void homeKeyboardBadgesFollowTypeAndListCanChange() {
        // Before any data, getItem(0) returns null rather than throwing.
        HomeKeyboardAdapter adapter = new HomeKeyboardAdapter(null);
        assertNull(adapter.getItem(0));
        // Gives the package manager an icon for p.app, the package of the type 1 model.
        shadowOf(context.getPackageManager()).setApplicationIcon("p.app", new ColorDrawable());
        adapter.setData(new ArrayList<>(List.of(model(1, "p.app", "app"),
                model(2, "u", "usb"), model(3, "w", "web"))));
        RecyclerView list = layout(adapter);
        assertEquals("app", name(list.getChildAt(0)));
        // Type 1 hides the badge; type 2 shows the USB icon and type 3 the web icon in the same
        // view.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_usb).getVisibility());
        assertEquals(R.mipmap.ic_usb, imageRes(list.getChildAt(1), R.id.iv_usb));
        assertEquals(R.mipmap.ic_web, imageRes(list.getChildAt(2), R.id.iv_usb));
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.iv_usb).getVisibility());
        // A move, not a swap: from app, usb, web, moving 0 to 2 gives usb, web, app, whereas a
        // swap would put web first.
        adapter.changeData(0, 2);
        assertEquals("usb", adapter.getItem(0).getAppName());
        assertEquals("app", adapter.getItem(2).getAppName());
    }

    @Test
    public void usbLaunchBindingBindsFiveViewsOrNamesTheMissingOne() {
        LayoutInflater inflater = LayoutInflater.from(context);
        UsbAppLaunchBinding binding = UsbAppLaunchBinding.inflate(inflater);
        // Nesting: pb sits inside llPb and tvTitle directly under the root.
        assertTrue(binding.pb.getParent() == binding.llPb && binding.tvTitle.getParent() == binding.getRoot());
        RelativeLayout parent = new RelativeLayout(context);
        // With attach true, the inflated root is added to the given parent.
        assertEquals(parent, UsbAppLaunchBinding.inflate(inflater, parent, true).getRoot().getParent());
        ((ViewGroup) binding.tvPb.getParent()).removeView(binding.tvPb);
        // Once tv_pb is removed, bind fails with a NullPointerException whose message ends in the
        // missing view's id.
        NullPointerException e = assertThrows(NullPointerException.class, () -> UsbAppLaunchBinding.bind(binding.getRoot()));
        assertTrue(e.getMessage(), e.getMessage().endsWith("id/tv_pb"));
    }

    @Test
    public void hippyErrorsAreReportedWithTheirTypeAndCurrentTag() {
        HippyErrorReporter reporter = new HippyErrorReporter();
        // Reported before setTag, so its tag is empty; the later errors carry "card".
        reporter.handleBackgroundTracing("bg");
        reporter.setTag("card");
        reporter.handleJsException(new HippyJsException("js", "at a"));
        reporter.handleNativeException(new IllegalStateException("n"), true);
        // The JS error's message and stack are joined by an escaped newline; the native one
        // expects n on both sides of it.
        assertEquals(List.of("event error {message=bg, type=background_jstracing_exception, tag=}",
                "event error {message=js\\nat a, type=js_exception, tag=card}",
                "event error {message=n\\nn, type=native_exception, tag=card}"),
                ShadowLog.getLogsForTag("L").stream().map(l -> l.msg).filter(m -> m.startsWith("event "))
                        .collect(Collectors.toList()));
    }
}
