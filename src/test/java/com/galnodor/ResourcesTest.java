/*
 * Checks under Robolectric that a screen starts under the app's theme and that two layouts inflate
 * with views at the fixed numeric ids that some code refers to.
 */
package com.galnodor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.LayoutInflater;
import android.view.View;

import com.galnodor.activity.setting.AboutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The resources aapt builds load under Robolectric. */
public class ResourcesTest extends AppTestBase {

    @Test
    public void screensInflateUnderTheAppThemeWithTheNumericIdsTheCodeNames() {
        // setup() drives the activity through create, start and resume, so its layout is in place.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertNull(about.getSupportActionBar()); // an AppCompat NoActionBar theme
        assertNotNull(about.findViewById(R.id.license));
        // GroupSettingActivity's and GroupMemberActivity's @OnClick name raw ids: their views carry them
        View setting = LayoutInflater.from(about).inflate(R.layout.activity_group_setting, null);
        // Each id is also the assertion message, so a failure names the id that no view carries.
        // These numbers match only while the generated resource ids stay the same.
        for (int id : new int[] {2131297395, 2131297416, 2131297419, 2131297520, 2131297540, 2131297541, 2131297564, 2131297568}) {
            assertNotNull(String.valueOf(id), setting.findViewById(id));
        }
        View member = LayoutInflater.from(about).inflate(R.layout.activity_group_member, null);
        // Same check for the member screen's two raw ids.
        assertNotNull(member.findViewById(2131296721));
        assertNotNull(member.findViewById(2131296499));
    }
}
