/*
 * Lists the app's setting keys, each pairing an Android string resource id with a default value
 * kept as text and the Java type that text encodes. The type of each constant's default literal
 * picks one of five typed constructors. That constructor turns the value into text with the
 * matching toString and passes it on to the three-argument constructor, which checks the default
 * and sets the three fields. The getters return those fields unchanged. The check runs while the
 * enum class is initialized, so a bad default fails as soon as the class is first used.
 */
package app.settings.keys;

import android.text.TextUtils;

import app.input.base.R;

import java.security.InvalidParameterException;

public enum SettingKey {
    /**
     * The literal's type decides the overload: true or false picks boolean, a plain integer picks
     * int, an L suffix picks long and an f suffix picks float. Changing 0L to 0 in a constant
     * therefore changes its recorded valueType from long.class to int.class.
     */
    DICT_EXTRACTED(R.string.pref_dict_extracted, false),
    KEYBOARD_INPUT_MODE_EN(R.string.pref_keyboard_input_mode_en, false),
    HANDWRITE_MODE(R.string.pref_handwrite_mode, false),
    CURRENT_PHRASE_ID(R.string.pref_current_phrase_id, "no_id"),
    CLIPTEXT(R.string.pref_cliptext, ",0"),
    LAST_DISPOSED_CLIPTEXT(R.string.pref_last_disposed_cliptext, "no_text"),
    FLOAT_WINDOW_MODE(R.string.pref_floatwindow_mode, false),
    SELECTED_VOICE_PATH(R.string.pref_selected_voice_path, 1),
    VOICE_DELAY_TIME(R.string.pref_voice_delay_time, 0),
    KEYBOARD_SOUND_TOGGLE(R.string.pref_keyboard_sound_toggle, false),
    KEYBOARD_SOUND_VOLUME(R.string.pref_keyboard_sound_volume, 2),
    KEYBOARD_VIBRATE_TOGGLE(R.string.pref_keyboard_vibrate_toggle, false),
    KEYBOARD_VIBRATE_STRENGTH(R.string.pref_keyboard_vibrate_strength, 40L),
    /**
     * An empty default is accepted here only because this goes through the String overload; the
     * check rejects empty text for every other type.
     */
    SETTINGS_UUID(R.string.pref_settings_uuid, ""),
    HAS_SHOW_NOTIFICATION_FLOW(R.string.pref_has_show_notification_flow, false),
    HAS_SHOW_NOTIFICATION_OTHER(R.string.pref_has_show_notification_other, false),
    VOICE_LEAD_QQ(R.string.pref_voice_lead_qq, false),
    VOICE_LEAD_WECHAT(R.string.pref_voice_lead_wechat, false),
    DONT_USE_ACCESSIBILITY(R.string.pref_dont_use_accessibility, false),
    GOD_LAYOUT_HELP(R.string.pref_god_layout_help, false),
    GOD_LAYOUT_LEAD(R.string.pref_god_layout_lead, false),
    SETTINGS_CHANNEL_ID(R.string.pref_settings_channel_id, ""),
    SLIDE_HW_INPUT_PROMPED(R.string.pref_slide_hw_input_prompted, false),
    LAST_OUT_TIME(R.string.pref_last_out_time, ""),
    LAST_LOOK(R.string.pref_last_look, ""),
    LAST_AD_TIME(R.string.pref_last_ad_time, 0L),
    CANDI_FONT(R.string.pref_candi_font, 0),
    KEYBOARD_TAP_SOUND(R.string.pref_keyboard_tap_sound, "default"),
    PHRASE_REPEAT_SEND_TIPS_HAS_SHOWED(R.string.pref_phrase_repeat_send_tips_has_showed, false),
    VOICE_CHOICE(R.string.pref_voice_choice, "qq"),
    VOICE_CHOICE_QUERY_TIME(R.string.pref_voice_choice_query_time, 0L),
    LAST_UPLOAD_KEY_PING_BACK(R.string.pref_last_upload_key_ping_back, 0L),
    LAST_KS_PING_BACK(R.string.pref_last_ks_ping_back, 0L),
    UPGRADE_TIMESTAMP(R.string.pref_upgrade_timestamp, 0L),
    MESSAGE_BOX_HAS_NEW_MESSAGE(R.string.pref_message_box_has_new_message, false),
    MESSAGE_BOX_LAST_CHECK_TIME(R.string.pref_message_box_last_check_time, 0L),
    UPGRADE_HAS_NEW_VERSION(R.string.pref_upgrade_has_new_version, true),
    UPGRADE_HAS_NEW_VERSION_PANEL(R.string.pref_upgrade_has_new_version_panel, false),
    UPGRADE_CURRENT_DOWNLOAD_ID(R.string.pref_upgrade_current_download_id, 0L),
    SHOW_GAME_DOT_TIPS(R.string.pref_show_game_dot_tips, true),
    KEYBOARD_TOOLBAR_AD(R.string.pref_keyboard_toolbar_ad, ""),
    KEYBOARD_TOOLBAR_AD_IS_CLICKED(R.string.pref_keyboard_toolbar_ad_is_clicked, false),
    SOGOU_VOICE_TOKEN(R.string.pref_sogou_voice_token, ""),
    SOGOU_VOICE_TOKEN_QUERY_TIME(R.string.pref_sogou_voice_token_query_time, 0L),
    COLLECT_GUIDE_SHOWN_IN_PANEL(R.string.pref_collect_guide_shown_in_panel, false),
    COLLECT_GUIDE_SHOWN_IN_SEARCH(R.string.pref_collect_guide_shown_in_search, false),
    /**
     * Float.toString(0.85f) stores "0.85", with valueType float.class.
     */
    KBD_AND_TOPVIEW_ALPHA(R.string.pref_kbd_and_topview_alpha, 0.85f),
    KBD_AND_TOPVIEW_CONSTRAINTS(R.string.pref_kbd_and_topview_constraints, ""),
    VOICE_FIRST_PLAY(R.string.pref_voice_first_play, true),
    FIRST_STAR(R.string.pref_first_star, true),
    SHOW_EMOJI_GUIDE(R.string.pref_show_emoji_guide, true),
    FIRST_INTO_APP_AFTER_STAR_IS_AVAILABLE(R.string.pref_first_into_app_after_star_is_available, true),
    GAME_KBD_TIPS(R.string.pref_game_kbd_tips, true),
    NIGHT_MODE(R.string.pref_night_mode, false),
    TRADITIONAL_SWITCH(R.string.pref_traditional_switch, false),
    LAST_CHANGE_SKIN_AD_TIME(R.string.pref_last_change_skin_ad_time, 0L),
    UPLOAD_TIMES(R.string.pref_upload_times, 0),
    KEY_BOARD_PANEL_SELECT(R.string.pref_key_board_panel_select, false),
    KEY_BOARD_PANEL_SKIN(R.string.pref_key_board_panel_skin, false),
    KEY_BOARD_PANEL_STATE(R.string.pref_key_board_panel_state, 0),
    KEY_BOARD_PANEL_FEEDBACK(R.string.pref_key_board_panel_feedback, false),
    KEY_BOARD_PANEL_SEND_IMAGE(R.string.pref_key_board_panel_send_image, false),
    LAST_REFRESH_SKIN_TIME(R.string.pref_last_refresh_skin_time, 0L),
    SQUARE_UPDATE_TIME(R.string.pref_square_update_time, 0L),
    FOLLOW_FIRSPOST_ID(R.string.pref_follow_firstpostid, ""),
    FL_RECOMMEND_UPDATE_TIME(R.string.pref_fl_recommend_time, 0L),
    CIRCLE_OF_FRIENDS(R.string.pref_circle_of_friends, false),
    LAST_TIME_CHECK_ACCOUNT(R.string.pref_last_time_check_account, 0L),
    HAS_HECK_ACCOUNT_TODAY(R.string.pref_has_check_account_today, false),
    USER_AGREEMENT_DIALOG(R.string.pref_user_agreement_dialog, true),
    HOT_SHARE_USER_INFO(R.string.pref_hot_share_user_info, true),
    LAST_TIME_CHECK_UPGRADE(R.string.pref_last_time_check_upgrade, 0L),
    LAST_TIME_REFRESH_TOKEN(R.string.pref_last_time_refresh_token, 0L),
    IS_SHOW_PENDANT_GUILD(R.string.pref_is_show_pendant_guild, true);

    /**
     * Android string resource id given by each constant, returned by getId.
     */
    public final int resId;
    /**
     * Default in text form, for example "false", "40" or "0.85". It is never null, and it is empty
     * only for String-typed keys, as the constructor check requires.
     */
    public final String defaultValue;
    /**
     * One of boolean.class, int.class, long.class, float.class or String.class. The primitive
     * classes are not equal to Boolean.class, Integer.class and so on, so compare against the
     * primitive forms.
     */
    public final Class<?> valueType;

    SettingKey(
            int resId,
            boolean defaultValue) {
        // Boolean.toString always yields "true" or "false", so boolean keys never fail the
        // empty-default check; the same holds for the numeric overloads below.
        this(
                resId,
                Boolean.toString(defaultValue),
                boolean.class);
    }

    SettingKey(
            int resId,
            int defaultValue) {
        this(
                resId, Integer.toString(defaultValue),
                int.class);
    }

    SettingKey(
            int resId,
            float defaultValue) {
        this(
                resId,
                Float.toString(defaultValue),
                float.class);
    }

    SettingKey(
            int resId,
            long defaultValue) {
        this(
                resId,
                Long.toString(defaultValue),
                long.class);
    }

    SettingKey(
            int resId,
            String defaultValue) {
        this(
                resId,
                defaultValue,
                String.class);
    }

    SettingKey(int resId, String defaultValue, Class<?> valueType) {
        // Because && binds tighter than ||, this throws in two cases: a non-String type with null
        // or empty text, or a String type with null text. TextUtils.isEmpty is true for both null
        // and zero length. Example: SETTINGS_UUID passes "" with String.class, so the first clause
        // fails on the type test, the second fails on the null test, and nothing is thrown.
        if (TextUtils.isEmpty(defaultValue) && valueType != String.class || defaultValue == null && valueType == String.class)
            throw new InvalidParameterException("Default value should be a string.");
        this.resId = resId;
        this.defaultValue = defaultValue;
        this.valueType = valueType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Returns the Java Class recorded at construction, which is a primitive class for boolean and
     * numeric keys.
     */
    public Class<?> getKClass() {
        return valueType;
    }

    public int getId() {
        return resId;
    }

}
