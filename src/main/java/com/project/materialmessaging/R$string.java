package com.project.materialmessaging;

/**
 * Each field is the integer id of one string resource. Resources.getString(id) or
 * Context.getString(id) turns the id into text for the current locale. Every value must match the
 * id held in the app's compiled resource table. A hand-edited number makes a lookup return some
 * other entry's text, or throw Resources.NotFoundException when no entry has that id. All fields
 * are static final ints with constant initializers, so Java copies each value into every class
 * that reads it at compile time. A changed value here therefore reaches already-compiled readers
 * only after they are rebuilt. Being constants, the ids can also serve as switch case labels.
 */
public final class R$string {
    /**
     * Ids follow the platform's 0xPPTTEEEE layout. This first value, 2131296256, is 0x7F090000:
     * package byte 0x7F, type byte 0x09 and entry index 0. The package and type bytes are the same
     * for every field in this class. Each later id is 2131296256 plus its entry index. For
     * example, abc_toolbar_collapse_description at 2131296274 is entry 18.
     */
    public static final int abc_action_bar_home_description = 2131296256;
    public static final int abc_action_bar_home_description_format = 2131296257;
    public static final int abc_action_bar_home_subtitle_description_format = 2131296258;
    public static final int abc_action_bar_up_description = 2131296259;
    public static final int abc_action_menu_overflow_description = 2131296260;
    public static final int abc_action_mode_done = 2131296261;
    public static final int abc_activity_chooser_view_see_all = 2131296262;
    public static final int abc_activitychooserview_choose_application = 2131296263;
    public static final int abc_capital_off = 2131296264;
    public static final int abc_capital_on = 2131296265;
    public static final int abc_search_hint = 2131296266;
    public static final int abc_searchview_description_clear = 2131296267;
    public static final int abc_searchview_description_query = 2131296268;
    public static final int abc_searchview_description_search = 2131296269;
    public static final int abc_searchview_description_submit = 2131296270;
    public static final int abc_searchview_description_voice = 2131296271;
    public static final int abc_shareactionprovider_share_with = 2131296272;
    public static final int abc_shareactionprovider_share_with_application = 2131296273;
    public static final int abc_toolbar_collapse_description = 2131296274;
    /**
     * Declaration order is not id order. Entries 0 to 62 belong to the abc_, common_ and picker
     * names and to _delete_old_messages, which are spread through the file. action_example, at
     * 2131296319 (entry 63), starts a run of names whose ids rise in alphabetical order up to
     * widget_color_light. Only the numbers matter to lookups, so reordering the declarations
     * changes nothing. Renumbering any field does.
     */
    public static final int action_example = 2131296319;
    public static final int action_settings = 2131296320;
    public static final int add_contact = 2131296321;
    /**
     * Each _off/_on pair is two separate resources, here 2131296322 and 2131296323. The ids differ
     * by one only because the names sort next to each other. Adding one to the _off id gives the
     * _on id only while the table keeps this layout. Reading each field by name holds whatever the
     * layout.
     */
    public static final int allow_in_vibration_mode_off = 2131296322;
    public static final int allow_in_vibration_mode_on = 2131296323;
    public static final int animation = 2131296324;
    public static final int animation_speed = 2131296325;
    public static final int app_font = 2131296326;
    public static final int app_name = 2131296327;
    public static final int app_theme = 2131296328;
    public static final int app_tint = 2131296329;
    public static final int are_you_sure_you_want_to_make_a_phone_call = 2131296330;
    public static final int are_you_sure_you_want_to_send_the_message = 2131296331;
    public static final int ask_every_send_off = 2131296332;
    public static final int ask_every_send_on = 2131296333;
    public static final int atop_lockscreen_off = 2131296334;
    public static final int atop_lockscreen_on = 2131296335;
    public static final int auto_close_on_send_off = 2131296336;
    public static final int auto_close_on_send_on = 2131296337;
    public static final int auto_download_mms_off = 2131296338;
    public static final int auto_download_mms_on = 2131296339;
    public static final int avatar_animation_off = 2131296340;
    public static final int avatar_animation_on = 2131296341;
    public static final int background = 2131296342;
    public static final int bubbles = 2131296343;
    public static final int call = 2131296344;
    public static final int call_confirm_off = 2131296345;
    public static final int call_confirm_on = 2131296346;
    public static final int camera_failure = 2131296347;
    public static final int cancel = 2131296348;
    public static final int characters = 2131296349;
    public static final int clear_background = 2131296350;
    public static final int click_to_view_the_download_queue = 2131296351;
    public static final int click_to_view_thread = 2131296352;
    public static final int close = 2131296353;
    public static final int close_keyboard_on_send_off = 2131296354;
    public static final int close_keyboard_on_send_on = 2131296355;
    public static final int color = 2131296356;
    /**
     * This block sits alphabetically between close_keyboard_on_send_on (2131296355) and confirm
     * (2131296357), but it holds the lower ids 2131296275 to 2131296305, entries 19 to 49. It
     * continues straight on from the abc_ entries, which end at 2131296274. Names keep their
     * spelling exactly as declared, because lookups by name must match the resource table
     * character for character.
     */
    public static final int common_android_wear_notification_needs_update_text = 2131296275;
    public static final int common_android_wear_update_text = 2131296276;
    public static final int common_android_wear_update_title = 2131296277;
    public static final int common_google_play_services_enable_button = 2131296278;
    public static final int common_google_play_services_enable_text = 2131296279;
    public static final int common_google_play_services_enable_title = 2131296280;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131296281;
    public static final int common_google_play_services_install_button = 2131296282;
    public static final int common_google_play_services_install_text_phone = 2131296283;
    public static final int common_google_play_services_install_text_tablet = 2131296284;
    public static final int common_google_play_services_install_title = 2131296285;
    public static final int common_google_play_services_invalid_account_text = 2131296286;
    public static final int common_google_play_services_invalid_account_title = 2131296287;
    public static final int common_google_play_services_needs_enabling_title = 2131296288;
    public static final int common_google_play_services_network_error_text = 2131296289;
    public static final int common_google_play_services_network_error_title = 2131296290;
    public static final int common_google_play_services_notification_needs_installation_title = 2131296291;
    public static final int common_google_play_services_notification_needs_update_title = 2131296292;
    public static final int common_google_play_services_notification_ticker = 2131296293;
    public static final int common_google_play_services_sign_in_failed_text = 2131296294;
    public static final int common_google_play_services_sign_in_failed_title = 2131296295;
    public static final int common_google_play_services_unknown_issue = 2131296296;
    public static final int common_google_play_services_unsupported_text = 2131296297;
    public static final int common_google_play_services_unsupported_title = 2131296298;
    public static final int common_google_play_services_update_button = 2131296299;
    public static final int common_google_play_services_update_text = 2131296300;
    public static final int common_google_play_services_update_title = 2131296301;
    public static final int common_open_on_phone = 2131296302;
    public static final int common_signin_button_text = 2131296303;
    public static final int common_signin_button_text_long = 2131296304;
    /**
     * The name is used exactly as declared. It sorts after the common_ entries and holds
     * 2131296305, entry 49, the last id of that block.
     */
    public static final int commono_google_play_services_api_unavailable_text = 2131296305;
    /**
     * confirm, at 2131296357, continues the alphabetical run from close_keyboard_on_send_on
     * (2131296355), stepping over color (2131296356). No id is shared with the common_ block
     * above, whose numbers are all lower.
     */
    public static final int confirm = 2131296357;
    public static final int confirm_delete = 2131296358;
    public static final int confirm_deletion_of_the_selected_conversation = 2131296359;
    public static final int confirm_deletion_of_the_selected_conversations = 2131296360;
    public static final int confirm_phone_call = 2131296361;
    public static final int confirm_randomization_message = 2131296362;
    public static final int contact_transition = 2131296363;
    public static final int conversation_avatars = 2131296364;
    public static final int conversation_date_off = 2131296365;
    public static final int conversation_date_on = 2131296366;
    public static final int conversation_list_dividers_off = 2131296367;
    public static final int conversation_list_dividers_on = 2131296368;
    public static final int conversation_settings = 2131296369;
    public static final int conversations = 2131296370;
    public static final int crop = 2131296371;
    public static final int custom_vibration_pattern_hint = 2131296372;
    /**
     * day_picker_description is 2131296306, entry 50. It is the only id in this stretch that
     * belongs to the low block, and it leads on to deleted_key (2131296307) further down. Its
     * neighbours custom_vibration_pattern_hint (2131296372) and default_led_color (2131296373) are
     * consecutive without it.
     */
    public static final int day_picker_description = 2131296306;
    public static final int default_led_color = 2131296373;
    public static final int default_ringtone = 2131296374;
    public static final int default_setting = 2131296375;
    public static final int default_signature = 2131296376;
    public static final int default_vibration_pattern = 2131296377;
    public static final int delete = 2131296378;
    public static final int delete_all_failed_messages = 2131296379;
    public static final int delete_thread = 2131296380;
    public static final int delivery_report = 2131296381;
    public static final int delivery_reports_off = 2131296382;
    public static final int delivery_reports_on = 2131296383;
    public static final int delivery_toast = 2131296384;
    public static final int delivery_toast_off = 2131296385;
    public static final int delivery_toast_on = 2131296386;
    public static final int disable = 2131296387;
    public static final int donate = 2131296388;
    public static final int donate_message = 2131296389;
    public static final int download = 2131296390;
    public static final int draft = 2131296391;
    public static final int draft_restored = 2131296392;
    public static final int draft_saved = 2131296393;
    public static final int draft_separator = 2131296394;
    public static final int driving_mode = 2131296395;
    public static final int driving_mode_message = 2131296396;
    public static final int enable = 2131296397;
    public static final int enter_message = 2131296398;
    public static final int enter_recipients = 2131296399;
    public static final int error_processing_recipients = 2131296400;
    public static final int error_with_selected_app = 2131296401;
    public static final int failed = 2131296402;
    public static final int failed_messages_deleted = 2131296403;
    public static final int filter_duplicate_messages_off = 2131296404;
    public static final int filter_duplicate_messages_on = 2131296405;
    public static final int fingerprint = 2131296406;
    public static final int firewall_message = 2131296407;
    public static final int font_size = 2131296408;
    /**
     * The name keeps its double underscore as declared. The field name, the resource name and any
     * lookups by name must all stay spelled the same.
     */
    public static final int force_send__multi_part_sms_as_mms_off = 2131296409;
    public static final int force_send__multi_part_sms_as_mms_on = 2131296410;
    public static final int forward_current_image = 2131296411;
    public static final int full_width_messages_off = 2131296412;
    public static final int full_width_messages_on = 2131296413;
    public static final int gallery_background = 2131296414;
    public static final int giphy_imoji_option = 2131296415;
    public static final int global_options = 2131296416;
    public static final int global_settings = 2131296417;
    public static final int grant = 2131296418;
    public static final int group_numbers = 2131296419;
    public static final int heads_up_notifications_off = 2131296420;
    public static final int heads_up_notifications_on = 2131296421;
    public static final int here_you_can_delete_messages_older_than_the_below_selection = 2131296422;
    public static final int hide = 2131296423;
    public static final int home = 2131296424;
    public static final int image_url = 2131296425;
    public static final int image_viewer = 2131296426;
    public static final int import_vcard = 2131296427;
    public static final int include_watches_off = 2131296428;
    public static final int include_watches_on = 2131296429;
    public static final int insufficient_permissions = 2131296430;
    public static final int insufficient_permissions_message = 2131296431;
    public static final int invalid_file_selected = 2131296432;
    public static final int invalid_url = 2131296433;
    public static final int keep_unread = 2131296434;
    public static final int keyboard_type_smiley = 2131296435;
    public static final int keyboard_type_space = 2131296436;
    public static final int large_thread_photos_off = 2131296437;
    public static final int large_thread_photos_on = 2131296438;
    public static final int larger_than_your_carriers_mms_size_limit = 2131296439;
    public static final int last_message_date = 2131296440;
    public static final int led_color = 2131296441;
    public static final int legal = 2131296442;
    public static final int legal_message = 2131296443;
    public static final int loading = 2131296444;
    public static final int long_press_to_schedule = 2131296445;
    public static final int low_memory = 2131296446;
    public static final int manage_blacklist = 2131296447;
    public static final int manage_message_firewall = 2131296448;
    public static final int manage_mms_queue = 2131296449;
    public static final int manage_scheduled = 2131296450;
    public static final int mark_as_read = 2131296451;
    public static final int marshmallow_support_message = 2131296452;
    public static final int marshmallow_support_title = 2131296453;
    public static final int message = 2131296454;
    public static final int message_copied = 2131296455;
    public static final int message_count_off = 2131296456;
    public static final int message_count_on = 2131296457;
    public static final int message_deleted = 2131296458;
    public static final int message_length_counter_off = 2131296459;
    public static final int message_length_counter_on = 2131296460;
    public static final int message_locked = 2131296461;
    public static final int message_resending = 2131296462;
    public static final int message_scheduled = 2131296463;
    public static final int message_sent = 2131296464;
    public static final int message_status = 2131296465;
    public static final int message_unlocked = 2131296466;
    public static final int messagelist_sender_self = 2131296467;
    public static final int messages_failed_to_send = 2131296468;
    public static final int miscellaneous = 2131296469;
    public static final int mms_attachment = 2131296470;
    public static final int mms_audio = 2131296471;
    public static final int mms_data_part = 2131296472;
    public static final int mms_download_status_data = 2131296473;
    public static final int mms_download_status_failed = 2131296474;
    public static final int mms_download_status_stopped = 2131296475;
    public static final int mms_error = 2131296476;
    public static final int mms_error_apn = 2131296477;
    public static final int mms_failed_to_save = 2131296478;
    public static final int mms_image = 2131296479;
    public static final int mms_image_attachment_download = 2131296480;
    public static final int mms_over_wifi_note = 2131296481;
    public static final int mms_over_wifi_off = 2131296482;
    public static final int mms_over_wifi_on = 2131296483;
    public static final int mms_push_options = 2131296484;
    public static final int mms_queue_empty = 2131296485;
    public static final int mms_received = 2131296486;
    public static final int mms_received_from = 2131296487;
    public static final int mms_text_part = 2131296488;
    public static final int mms_video = 2131296489;
    public static final int mobile = 2131296490;
    public static final int multi_part = 2131296491;
    public static final int multi_select = 2131296492;
    public static final int multi_select_delete = 2131296493;
    public static final int multi_select_delete_confirm_message = 2131296494;
    public static final int multi_select_mode = 2131296495;
    public static final int multiple_new_messages = 2131296496;
    public static final int multiple_new_messages_body = 2131296497;
    public static final int navigation_drawer_close = 2131296498;
    public static final int navigation_drawer_open = 2131296499;
    public static final int new_message_mobile_only_off = 2131296500;
    public static final int new_message_mobile_only_on = 2131296501;
    public static final int new_thread = 2131296502;
    public static final int next = 2131296503;
    public static final int no_app_to_view = 2131296504;
    public static final int no_attachment_type_provided = 2131296505;
    public static final int no_blacklisted_conversations = 2131296506;
    public static final int no_conversations_selected = 2131296507;
    public static final int no_messages_selected = 2131296508;
    public static final int no_mms_images = 2131296509;
    public static final int no_recipients = 2131296510;
    public static final int no_recipients_no_draft = 2131296511;
    public static final int no_scheduled_messages = 2131296512;
    public static final int no_subject = 2131296513;
    public static final int no_text_to_copy = 2131296514;
    public static final int note = 2131296515;
    public static final int nothing_to_send = 2131296516;
    public static final int notifications = 2131296517;
    public static final int notifications_off = 2131296518;
    public static final int notifications_on = 2131296519;
    public static final int notifications_snoozed_for = 2131296520;
    public static final int notifications_sound_off = 2131296521;
    public static final int notifications_sound_on = 2131296522;
    public static final int notifications_vibration_off = 2131296523;
    public static final int notifications_vibration_on = 2131296524;
    public static final int notifications_woken = 2131296525;
    public static final int old_messages = 2131296526;
    public static final int old_messages_deleted = 2131296527;
    public static final int open_video_player = 2131296528;
    public static final int other = 2131296529;
    public static final int overlay_theming_off = 2131296530;
    public static final int overlay_theming_on = 2131296531;
    public static final int people = 2131296532;
    public static final int please_wait = 2131296533;
    public static final int plus_one = 2131296534;
    public static final int pref_quickmessage = 2131296535;
    public static final int preview_notification = 2131296536;
    public static final int preview_notification_message = 2131296537;
    public static final int privacy_mode_off = 2131296538;
    public static final int privacy_mode_on = 2131296539;
    public static final int processing_attachment = 2131296540;
    public static final int pull_to_refresh_usefulness = 2131296541;
    public static final int quick_reply_atop_lockscreen_must_be_disabled = 2131296542;
    public static final int quick_reply_off = 2131296543;
    public static final int quick_reply_on = 2131296544;
    public static final int quick_send_message = 2131296545;
    public static final int quick_send_off = 2131296546;
    public static final int quick_send_on = 2131296547;
    public static final int quick_send_title = 2131296548;
    public static final int randomize = 2131296549;
    public static final int randomize_colors = 2131296550;
    public static final int randomize_every_open = 2131296551;
    public static final int randomize_only_once = 2131296552;
    public static final int received = 2131296553;
    public static final int repeat_notifications_must_be_disabled = 2131296554;
    public static final int repeat_notifications_off = 2131296555;
    public static final int repeat_notifications_on = 2131296556;
    public static final int reply = 2131296557;
    public static final int resize_mms_note = 2131296558;
    public static final int ringtone = 2131296559;
    public static final int rom_defect_contact_the_dev = 2131296560;
    public static final int rotate = 2131296561;
    public static final int save_current_image = 2131296562;
    public static final int save_draft_chip_requirement = 2131296563;
    public static final int saved_to_gallery = 2131296564;
    public static final int search = 2131296565;
    public static final int search_for_messages = 2131296566;
    public static final int select_sim = 2131296567;
    public static final int send = 2131296568;
    public static final int send_confirm = 2131296569;
    public static final int send_confirm_off = 2131296570;
    public static final int send_confirm_on = 2131296571;
    public static final int send_delay_off = 2131296572;
    public static final int send_delay_on = 2131296573;
    public static final int send_from = 2131296574;
    public static final int send_to = 2131296575;
    public static final int sent = 2131296576;
    public static final int sent_notification_off = 2131296577;
    public static final int sent_notification_on = 2131296578;
    public static final int sent_report = 2131296579;
    public static final int sent_toast = 2131296580;
    public static final int set_as_default_above = 2131296581;
    public static final int set_material_message_as_default = 2131296582;
    public static final int set_sim_names = 2131296583;
    public static final int settings = 2131296584;
    public static final int share_current_image = 2131296585;
    public static final int share_material_messaging = 2131296586;
    public static final int shared_material_messaging_message = 2131296587;
    public static final int show_original_send_date_off = 2131296588;
    public static final int show_original_send_date_on = 2131296589;
    public static final int signature = 2131296590;
    public static final int silent_if_app_is_open_off = 2131296591;
    public static final int silent_if_app_is_open_on = 2131296592;
    public static final int sim = 2131296593;
    public static final int sim_card = 2131296594;
    public static final int smiley_to_emoji_processing_off = 2131296595;
    public static final int smiley_to_emoji_processing_on = 2131296596;
    public static final int sms_blaster = 2131296597;
    public static final int sms_delivery_notification_off = 2131296598;
    public static final int sms_delivery_notification_on = 2131296599;
    public static final int sms_is_disabled = 2131296600;
    public static final int sms_sent_toast_off = 2131296601;
    public static final int sms_sent_toast_on = 2131296602;
    public static final int snooze = 2131296603;
    public static final int sound = 2131296604;
    public static final int sound_recorder_unavailable = 2131296605;
    public static final int start_entering_contact_info = 2131296606;
    public static final int swap_delete_for_mark_read_off = 2131296607;
    public static final int swap_delete_for_mark_read_on = 2131296608;
    public static final int swipe_notification_mark_as_read_off = 2131296609;
    public static final int swipe_notification_mark_as_read_on = 2131296610;
    public static final int text_part_copied = 2131296611;
    public static final int thank_you = 2131296612;
    public static final int themes = 2131296613;
    public static final int theming = 2131296614;
    public static final int this_thread = 2131296615;
    public static final int thread_blacklisted = 2131296616;
    public static final int title_section1 = 2131296617;
    public static final int title_section2 = 2131296618;
    public static final int title_section3 = 2131296619;
    public static final int total_messages = 2131296620;
    public static final int unknown_mms_send_status = 2131296621;
    public static final int unknown_sender = 2131296622;
    public static final int unlock_first = 2131296623;
    public static final int unlocked_message_deleted = 2131296624;
    public static final int unsupported_request = 2131296625;
    public static final int vcard = 2131296626;
    public static final int vcard_dialog_message = 2131296627;
    public static final int vcard_dialog_title = 2131296628;
    public static final int vcard_for = 2131296629;
    public static final int vcard_preview_message = 2131296630;
    public static final int vcard_processed = 2131296631;
    public static final int vibration = 2131296632;
    public static final int vibration_pattern = 2131296633;
    public static final int view_fullsize = 2131296634;
    public static final int voice_reply = 2131296635;
    public static final int wake_screen_off = 2131296636;
    public static final int wake_screen_on = 2131296637;
    public static final int widget_color_dark = 2131296638;
    /**
     * widget_color_light, at 2131296639 (entry 383), is the last of the alphabetical run that
     * begins at action_example. The entries after it, from 384 on, are declared further down in
     * their own order.
     */
    public static final int widget_color_light = 2131296639;
    /**
     * _delete_old_messages is 2131296318, entry 62. It closes the low block just before
     * action_example (2131296319). Its neighbours in the file carry ids several hundred apart from
     * it.
     */
    public static final int _delete_old_messages = 2131296318;
    /**
     * deleted_key through year_picker_description run consecutively from 2131296307 to 2131296317,
     * entries 51 to 61. That makes them contiguous with day_picker_description (entry 50) and
     * _delete_old_messages (entry 62), even though those are declared elsewhere.
     */
    public static final int deleted_key = 2131296307;
    public static final int done_label = 2131296308;
    public static final int hour_picker_description = 2131296309;
    public static final int item_is_selected = 2131296310;
    public static final int minute_picker_description = 2131296311;
    public static final int select_day = 2131296312;
    public static final int select_hours = 2131296313;
    public static final int select_minutes = 2131296314;
    public static final int select_year = 2131296315;
    public static final int status_bar_notification_info_overflow = 2131296316;
    public static final int year_picker_description = 2131296317;
    /**
     * These four ids are in neither alphabetical nor declaration order. day_of_week_label_typeface
     * is 2131296640 (entry 384), ampm_circle_radius_multiplier 2131296641,
     * circle_radius_multiplier 2131296642 and circle_radius_multiplier_24HourMode 2131296643
     * (entry 387). Each is an ordinary string resource id like the rest, whatever its name
     * suggests.
     */
    public static final int circle_radius_multiplier = 2131296642;
    public static final int ampm_circle_radius_multiplier = 2131296641;
    public static final int circle_radius_multiplier_24HourMode = 2131296643;
    public static final int day_of_week_label_typeface = 2131296640;
    /**
     * From here to the end, ids rise by exactly one per declared field. They start at 2131296644
     * (entry 388) and end with time_separator at 2131296670 (entry 414).
     */
    public static final int com_crashlytics_android_build_id = 2131296644;
    public static final int conversation_list = 2131296645;
    public static final int copy_email = 2131296646;
    public static final int copy_number = 2131296647;
    public static final int define_roundedimageview = 2131296648;
    public static final int done = 2131296649;
    public static final int library_roundedimageview_author = 2131296650;
    public static final int library_roundedimageview_authorWebsite = 2131296651;
    public static final int library_roundedimageview_isOpenSource = 2131296652;
    public static final int library_roundedimageview_libraryDescription = 2131296653;
    public static final int library_roundedimageview_libraryName = 2131296654;
    public static final int library_roundedimageview_libraryVersion = 2131296655;
    public static final int library_roundedimageview_libraryWebsite = 2131296656;
    public static final int library_roundedimageview_licenseId = 2131296657;
    public static final int library_roundedimageview_repositoryLink = 2131296658;
    public static final int more_string = 2131296659;
    public static final int numbers_radius_multiplier_inner = 2131296660;
    public static final int numbers_radius_multiplier_normal = 2131296661;
    public static final int numbers_radius_multiplier_outer = 2131296662;
    public static final int radial_numbers_typeface = 2131296663;
    public static final int sans_serif = 2131296664;
    public static final int selection_radius_multiplier = 2131296665;
    public static final int text_size_multiplier_inner = 2131296666;
    public static final int text_size_multiplier_normal = 2131296667;
    public static final int text_size_multiplier_outer = 2131296668;
    public static final int time_placeholder = 2131296669;
    /**
     * time_separator is the highest id, entry 414. Across the class, the 415 fields use every
     * value from 2131296256 to 2131296670 exactly once, with no gaps or duplicates. A new string
     * needs an id outside that range or freed inside it. Giving two fields the same id makes both
     * names resolve to the same text.
     */
    public static final int time_separator = 2131296670;
}
