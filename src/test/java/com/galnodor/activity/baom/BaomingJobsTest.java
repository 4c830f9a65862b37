/*
 * Tests the event sign-up form that precedes the classic editor. The form is refused without
 * location permission. It keeps the fee and participant limit within bounds and insists on the
 * name field. It requires the agreement and a place. Finally it hands a ClassicXB with flag "100"
 * and its settings in ext to ClassicEditActivity. When the form is reached from the editor, it
 * returns the work instead, and it checks that the sign-up deadline comes no later than the end
 * time.
 */
package com.galnodor.activity.baom;

import static com.galnodor.activity.classic.plugin.PluginJobsTest.login;
import static com.galnodor.activity.party.PartyJobsTest.menu;
import static com.galnodor.activity.classic.plugin.PluginJobsTest.open;
import static com.galnodor.activity.classic.plugin.PluginJobsTest.returned;
import static com.galnodor.activity.classic.plugin.PluginJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galnodor.AppTestBase;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.browser.WebpageBrowse;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.beans.magazine.classic.ClassicXB;

import java.util.Map;

import org.junit.Test;

/** Setting up an event sign-up. */
public class BaomingJobsTest extends AppTestBase {

    @Test
    public void signUpFormSetsFeeFieldsAndPlaceThenContinuesToTheText() {
        login();
        // Without location permissions the form toasts and closes itself; the permissions are
        // granted right after, so the second open succeeds.
        BaoMingActivity denied = open(BaoMingActivity.class, new Intent().putExtra("magazine", new ClassicXB()));
        assertEquals("为保证正常运行，请授予基站定位权限", lastToast());
        assertTrue(denied.isFinishing());
        shadowOf(XBApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        BaoMingActivity form = open(BaoMingActivity.class, new Intent().putExtra("magazine", new ClassicXB()));
        assertEquals("免费活动，不限人数", text(form, R.id.edit_feiyong));
        type(form.findViewById(R.id.edit_title), "读书会");
        click(form.findViewById(R.id.layout_feiyong));
        View fee = form.moneyPopup.getContentView();
        // Switching the type to paid is what enables the fee and limit fields in this popup.
        click(fee.findViewById(R.id.type_feiyong));
        type(fee.findViewById(R.id.edit_feiyong), "6000");
        type(fee.findViewById(R.id.edit_sums), "20");
        click(fee.findViewById(R.id.menu_right_layout));
        // 6000 is above the 5000 ceiling the toast names, so it is refused; 50 then passes, and
        // the summary reads fee 50 with a limit of 20.
        assertEquals("费用范围1～5000之间合法", lastToast());
        type(fee.findViewById(R.id.edit_feiyong), "50");
        click(fee.findViewById(R.id.menu_right_layout));
        assertEquals("付费活动50元，限20人", text(form, R.id.edit_feiyong));

        click(form.findViewById(R.id.layout_fields));
        View fields = form.fieldsPopup.getContentView();
        // The name box starts ticked, so this click unticks it and confirming is refused; the next
        // click ticks it back before email is added.
        click(fields.findViewById(R.id.fields_name));
        click(fields.findViewById(R.id.menu_right_layout));
        assertEquals("姓名字段必须勾选", lastToast());
        click(fields.findViewById(R.id.fields_name));
        click(fields.findViewById(R.id.fields_email));
        click(fields.findViewById(R.id.menu_right_layout));
        // The summary lists the ticked fields in a fixed order, with email inserted before the
        // headcount.
        assertEquals("姓名,手机,邮箱,人数", text(form, R.id.edit_fields));

        // The agreement is checked before the place, so each confirmation shows only the first
        // missing item.
        menu(form);
        assertEquals("同意用户许可协议后继续", lastToast());
        ((CheckBox) form.findViewById(R.id.agreement)).setChecked(true);
        menu(form);
        assertEquals("请指定活动地点", lastToast());
        type(form.findViewById(R.id.edit_place), "市图书馆");
        // Tapping the agreement text opens it in the in-app browser with a fixed page path.
        click(form.findViewById(R.id.textagree));
        Intent page = started(form);
        assertEquals(WebpageBrowse.class.getName(), page.getComponent().getClassName());
        assertEquals("http://api.service.example:6321/pages/system/money.html", page.getExtras().getString("path"));
        // With every item filled in, confirming starts the editor and passes on the work built
        // from the form.
        menu(form);
        Intent edit = started(form);
        assertEquals(ClassicEditActivity.class.getName(), edit.getComponent().getClassName());
        ClassicXB work = (ClassicXB) edit.getSerializableExtra("magazine");
        assertEquals("100", work.getFlag());
        assertEquals("读书会", work.getTitle());
        Map<?, ?> ext = work.getExt();
        assertEquals("50", ext.get("feiyong"));
        assertEquals("20", ext.get("uplimit"));
        assertEquals("yes", ext.get("f_email"));
        assertEquals("市图书馆", ext.get("place"));
        // The end date is stored as the exact text the form displays.
        assertEquals(text(form, R.id.date_end), ext.get("edate"));
    }

    @Test
    public void editedSignUpGoesBackAndItsDatesMustBeInOrder() {
        login();
        shadowOf(XBApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ClassicXB work = new ClassicXB();
        work.setTitle("茶会");
        work.setFlag("100");
        work.getExt().put("place", "茶馆");
        // Opening from ClassicEditActivity marks the form as an edit: the agreement is already
        // ticked, and confirming returns the work instead of starting the editor.
        Intent fromEditor = new Intent().putExtra("magazine", work).putExtra("sadmin", "").putExtra("from", "ClassicEditActivity");
        BaoMingActivity form = open(BaoMingActivity.class, fromEditor);
        assertTrue(((CheckBox) form.findViewById(R.id.agreement)).isChecked());
        String end = text(form, R.id.date_end);
        ((TextView) form.findViewById(R.id.date_ltdate)).setText(end.substring(0, 11) + "23:59");
        menu(form);
        assertEquals("报名截止必须早于结束时间", lastToast());
        click(form.findViewById(R.id.date_ltdate));
        // Opening the picker and confirming without a change leaves the deadline text as it was.
        click(form.pickerPopup.getContentView().findViewById(R.id.menu_right_layout));
        assertEquals(end.substring(0, 11) + "23:59", text(form, R.id.date_ltdate));
        ((TextView) form.findViewById(R.id.date_ltdate)).setText(end);
        menu(form);
        ClassicXB back = returned(form);
        assertEquals("茶馆", back.getExt().get("place"));
        assertEquals(end, back.getExt().get("ltdate"));
    }
}
