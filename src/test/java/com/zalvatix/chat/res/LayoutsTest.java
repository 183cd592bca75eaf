/*
 * Inflates every XML file under the module's layout folder and checks that each view the code
 * looks up is present with the type it is bound to; a second test pins a fixed drawable id. The
 * BOUND table holds one line per layout: a name and a colon, followed by space-separated id or
 * id=Type tokens. The test turns the table into a map, removes a layout's entry when its file is
 * inflated, and fails at the end if any entry is left. Short type names resolve through the
 * PACKAGES search list. A factory on the inflater turns each fragment tag into a placeholder
 * tagged with its class name, so fragment bindings are compared by name instead of creating the
 * fragment.
 */
package com.zalvatix.chat.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zalvatix.chat.R;
import com.zalvatix.chat.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Table entries read like "act_welcome: iv_icon=ImageView btn_login=Button", and a bare token such
 * as divider1 only needs to exist as some View.
 */
public class LayoutsTest extends AppTest {

    /** Per layout the ids the code looks up and the types it binds them to (RESOURCES.md §1); no type = View. */
    private static final String[] BOUND = {
            "act_chat_preferences: toolbar=Toolbar cpv_toolbar=CircleProgressView sv_content=ScrollView "
                    + "et_chat_name=EditText et_chat_topic=EditText rl_item_privacy cb_privacy=CheckBox "
                    + "tv_privacy_title=TextView tv_privacy_description=TextView divider1",
            "act_crop_avatar: ll_act_crop_avatar cropImageView=CropImageView done_crop_button=TextView "
                    + "cancel_crop_button=TextView",
            "act_image_viewer: toolbar=Toolbar tv_title=TextView iv_viewer=ZoomableDraweeView",
            "act_main: drawer_layout=DrawerLayout toolbar=Toolbar switcher_title=TextSwitcher container=ViewGroup "
                    + "navigation_drawer=FragNavDrawer",
            "act_post_message: toolbar=Toolbar rl_background=RelativeLayout spinner_org=Spinner "
                    + "tv_organization_caption=TextView rl_channel_picker=RelativeLayout tv_channel_caption=TextView "
                    + "tv_channel=TextView et_message_field=MultiAutoCompleteTextView attachment_layout=RelativeLayout "
                    + "iv_attachment_thumb=ImageView tv_attachment_name=TextView tv_attachment_caption=TextView "
                    + "bg_network_error=RelativeLayout tv_network_error_title=TextView tv_network_error_body=TextView "
                    + "btn_retry_network=Button",
            "act_settings: toolbar=Toolbar tv_toolbar_title=TextView contentScrollView=ScrollView "
                    + "rl_item_theme=RelativeLayout cb_privacy=CheckBox tv_privacy_title=TextView "
                    + "tv_theme_description=TextView rl_item_rich_content=RelativeLayout cb_rich_content=CheckBox "
                    + "tv_rich_content_title=TextView tv_rich_content_description=TextView "
                    + "rl_item_notifications=RelativeLayout cb_notifications=CheckBox tv_notifications_title=TextView "
                    + "tv_notifications_description=TextView rl_item_logout=RelativeLayout tv_logout_title=TextView "
                    + "tv_version=TextView divider1 divider2 divider3 divider4",
            "act_welcome: iv_icon=ImageView tv_chat=TextView tv_by_flow=TextView btn_login=Button",
            "dialog_account_information: rl_dialog_header=RelativeLayout tv_account_name=TextView "
                    + "tv_organization_name=TextView iv_avatar=SimpleDraweeView tv_send_dm=TextView",
            "dialog_chat_info: tv_title=TextView tv_topic=TextView tv_edit_chat=TextView divider",
            "dialog_choose_recipient: tab_layout_post_recipient=TabLayout pager_post_recipient=ViewPager "
                    + "dialog_shadow_top dialog_shadow_bottom ll_dialog_cancel_button=LinearLayout "
                    + "tv_dialog_cancel=TextView",
            "dialog_create_dm: et_dialog_dm_multiselect=MultiSelectEditText fl_dm_container=FrameLayout "
                    + "ll_dialog_content=LinearLayout cpv_dialog=CircleProgressView",
            "dialog_edit_message: et_message_field=MultiAutoCompleteTextView",
            "dialog_edit_status: ll_status_row=LinearLayout status_circle tv_online_status=TextView "
                    + "switch_online_status=Switch divider_1 et_status_text=MaterialEditText",
            "dialog_focus_mode_duration_selection: dialog_focus_mode_duration_selection_recyclerview=RecyclerView",
            "dialog_message_options: divider tv_title=TextView tv_likes=TextView tv_likes_content=TextView "
                    + "tv_created=TextView tv_created_content=TextView tv_copy_text=TextView tv_like_message=TextView "
                    + "tv_edit_message=TextView",
            "frag_nav_drawer: ll_drawer=LinearLayout ll_drawer_header=LinearLayout "
                    + "iv_drawer_header=SimpleDraweeView ll_avatar cpv_drawer_header=CircleProgressView item_status "
                    + "status_circle tv_online_status=TextView tv_status=TextView lv_nav_drawer=ListView "
                    + "drawer_focus_mode_title_textview=TextView drawer_focus_mode_switch=SwitchCompat tv_settings=TextView "
                    + "tv_tasks=TextView iv_footer",
            "fragment_page: rv_recipient_tab=RecyclerView button_create=RelativeLayout "
                    + "tv_button_create_title=TextView tv_empty_list=TextView",
            "item_channel_header: tv_channel_header_name=TextView item_header_avatars iv_dm1=SimpleDraweeView "
                    + "iv_dm2=SimpleDraweeView iv_dm3=SimpleDraweeView tv_channel_creation_info=TextView "
                    + "tv_channel_caption=TextView",
            "item_channel_recipient: rl_channel_container=RelativeLayout tv_channel_title=TextView",
            "item_chat_room: tv_title_nav_item=TextView unread_circle",
            "item_direct_message_dark: tv_title_nav_item=TextView iv_dm1=SimpleDraweeView iv_dm2=SimpleDraweeView "
                    + "iv_dm3=SimpleDraweeView unread_circle",
            "item_direct_message_light: tv_title_nav_item=TextView iv_dm1=SimpleDraweeView "
                    + "iv_dm2=SimpleDraweeView iv_dm3=SimpleDraweeView unread_circle",
            "item_divider: rl_divider=RelativeLayout tv_message_separator=TextView cpv_divider=CircleProgressView",
            "item_dm_recipient: rl_person_container=RelativeLayout dm_avatar_container=RelativeLayout "
                    + "tv_name=TextView iv_dm1=SimpleDraweeView iv_dm2=SimpleDraweeView iv_dm3=SimpleDraweeView",
            "item_duration_selection: focus_mode_duration_item_textview=TextView",
            "item_focus_mode: prefs_focus_mode_title_textview=TextView "
                    + "prefs_focus_mode_description_textview=TextView prefs_focus_mode_switch=SwitchCompat",
            "item_footer: tv_version_name=TextView ll_bottom_divider=LinearLayout",
            "item_header: tv_account_name=TextView dv_account_avatar=SimpleDraweeView",
            "item_message: rl_message=RelativeLayout layout_unread_divider tv_unread_divider=TextView "
                    + "iv_message=SimpleDraweeView padding_for_iv tv_message_title=TextView iv_liker_icon_title=ImageView "
                    + "tv_grouped_caption=TextView iv_liker_icon_grouped=ImageView tv_message=TextView "
                    + "holder_embed_file=LinearLayout card_container=CardView dv_attachment=SimpleDraweeView "
                    + "tv_title=TextView tv_caption=TextView",
            "item_mute: ll_prefs_option=LinearLayout tv_option_title=TextView tv_option_description=TextView "
                    + "switch_mute=Switch divider",
            "item_option: ll_prefs_option=LinearLayout tv_option_title=TextView tv_option_description=TextView "
                    + "cb_email=CheckBox cb_sms=CheckBox divider",
            "item_section_divider: prefs_section_divider=LinearLayout top_shadow_divider view_section_divider "
                    + "textview_reset=TextView bottom_shadow_divider",
            "item_section_title: tv_section_title=TextView imageEmail=ImageView imageMobile=ImageView",
            "item_spinner_org: tv_organization_name=TextView spinner_drop_down_arrow=ImageView "
                    + "cpv_spinner_org=CircleProgressView",
            "item_spinner_org_dropdown: tv_organization_name=TextView",
            "nav_drawer_item_divider: tv_divider_title=TextView iv_add=ImageView",
            "nav_drawer_org_header: rl_organizations_item=RelativeLayout tv_organization_name=TextView "
                    + "iv_dropdown=ImageView lv_organizations=ListView divider",
            "padded_divider: divider_footer",
            "notify_bar: layout_notify_bar rl_notify_bar=RelativeLayout layout_signifier iv_signifier=ImageView "
                    + "tv_notify_bar=TextView layout_option iv_notify_option=ImageView left_spacer",
    };

    /** Where the short type names above live, searched in this order. */
    private static final String[] PACKAGES = {
            "android.support.v7.widget.", "android.support.v4.widget.", "android.support.v4.view.",
            "android.support.design.widget.", "android.widget.", "android.view.", "com.facebook.drawee.view.",
            "com.isseiaoki.simplecropview.", "com.rengwuxian.materialedittext.",
            "com.zalvatix.chat.ui.widgets.circularprogressview.", "com.zalvatix.chat.ui.widgets.autocompletebubble.",
            "com.zalvatix.chat.utils.image.fresco.zoom.", "com.zalvatix.chat.ui.fragments."};

    /**
     * Returns the first class found in PACKAGES order, so that order decides between classes
     * sharing a simple name. Toolbar matches android.support.v7.widget before android.widget, and
     * View falls through to android.view. A name found in none of the packages fails the test with
     * an AssertionError.
     */
    private static Class<?> type(String name) {
        for (String pkg : PACKAGES) {
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        throw new AssertionError("no class " + name);
    }

    @Test
    public void everyLayoutInflatesWithItsBoundViewTypes() {
        // Inflating under AppTheme lets views that read theme attributes resolve them as they
        // would in the app.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        Resources res = context.getResources();
        // a <fragment> stays a placeholder holding its class name; the drawer's own layout is checked on its own
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        // The factory goes on the clone because an inflater accepts only one Factory2, and this
        // leaves the context's own inflater untouched.
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context c, AttributeSet attrs) {
                if (!name.equals("fragment")) {
                    // Returning null hands every other tag back to normal inflation.
                    return null;
                }
                // A FrameLayout built from the tag's attributes keeps its android:id, so
                // findViewById still finds it under the fragment's id.
                View placeholder = new FrameLayout(c, attrs);
                // The tag holds the android:name value, the fragment class name that is compared
                // later.
                placeholder.setTag(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "name"));
                return placeholder;
            }

            @Override
            public View onCreateView(String name, Context c, AttributeSet attrs) {
                // The older signature without a parent delegates here, so both entry points treat
                // fragments the same way.
                return onCreateView(null, name, c, attrs);
            }
        });

        Map<String, String> bound = new HashMap<>();
        for (String entry : BOUND) {
            // Splits at the first colon, so "item_footer: tv_version_name=TextView
            // ll_bottom_divider=LinearLayout" maps item_footer to its two tokens with the leading
            // space trimmed.
            bound.put(entry.substring(0, entry.indexOf(':')), entry.substring(entry.indexOf(':') + 1).trim());
        }
        // The path is relative to the working directory, and File.list returns null when that path
        // is not a readable directory, which the next assert reports.
        String[] files = new File("src/main/res/layout").list();
        assertNotNull(files);
        for (String file : files) {
            // act_main.xml becomes act_main, the resource name used for the lookup.
            String layout = file.replace(".xml", "");
            // Inflating against a throwaway FrameLayout without attaching to it lets the root's
            // layout params resolve as they would in a real parent.
            View root = inflater.inflate(res.getIdentifier(layout, "layout", context.getPackageName()),
                    new FrameLayout(context), false);
            // Removing the entry is what lets the final check find listed layouts that have no
            // file; a file with no entry is still inflated but has no ids checked.
            String ids = bound.remove(layout);
            for (String id : ids == null ? new String[0] : ids.split(" ")) {
                // "cb_privacy=CheckBox" splits into an id and a type, while "divider1" gives one
                // part and is checked as a View.
                String[] idType = id.split("=");
                int resId = res.getIdentifier(idType[0], "id", context.getPackageName());
                // getIdentifier returns 0 for a name that has no id resource in the app.
                assertNotEquals(layout + ": no id " + idType[0], 0, resId);
                View view = root.findViewById(resId);
                // An id that exists elsewhere in the app but not in this layout leaves
                // findViewById returning null.
                assertNotNull(layout + ": no view " + idType[0], view);
                // Tokens without =Type default to android.view.View, which any view satisfies.
                Class<?> type = type(idType.length > 1 ? idType[1] : "View");
                // When the type is a support Fragment the view is the placeholder, so the check
                // compares its tag with the full class name.
                if (Fragment.class.isAssignableFrom(type)) {
                    assertEquals(layout + ": " + idType[0], type.getName(), view.getTag());
                } else {
                    // isInstance accepts subclasses, so a layout may use a more specific widget
                    // than the one bound; the message names the class actually inflated.
                    assertTrue(layout + ": " + idType[0] + " is " + view.getClass().getName(), type.isInstance(view));
                }
            }
        }
        // Any entry still in the map names a layout that has no file in the folder.
        assertTrue("layouts missing: " + bound.keySet(), bound.isEmpty());
    }

    @Test
    public void pinnedMuteNoticeIdIsABitmapDrawable() {
        // The three asserts tie the fixed id to the drawable entry ic_mute_notice and require it
        // to load as a bitmap, so a change in resource numbering or in the file's format makes
        // this test fail.
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // ItemMessageViewHolder shows it through Fresco as res:///2130837666
        assertEquals("drawable", res.getResourceTypeName(0x7f0200a2));
        assertEquals("ic_mute_notice", res.getResourceEntryName(0x7f0200a2));
        assertTrue(res.getDrawable(0x7f0200a2, null) instanceof BitmapDrawable);
    }
}
