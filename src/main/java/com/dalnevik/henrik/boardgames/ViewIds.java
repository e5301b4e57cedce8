package com.dalnevik.henrik.boardgames;

import com.dalnevik.henrik.fourinarow.R;

/** View ids the screens look up, each equal to R.id of the same name. */
public final class ViewIds {
    // entry screen
    public static final int txt_app_name = R.id.txt_app_name;
    public static final int btn_i_have_account = R.id.btn_i_have_account;
    public static final int btn_new_account = R.id.btn_new_account;
    public static final int img_header = R.id.img_header;

    // area: accounts
    public static final int txt_username_label = R.id.txt_username_label;
    public static final int edt_username = R.id.edt_username;
    public static final int btn_continue = R.id.btn_continue;
    public static final int txt_country = R.id.txt_country;
    public static final int img_country = R.id.img_country;
    public static final int txt_forgot_password = R.id.txt_forgot_password;
    public static final int btn_login = R.id.btn_login;
    public static final int edt_email = R.id.edt_email;
    public static final int edt_password = R.id.edt_password;
    public static final int txt_email_label = R.id.txt_email_label;
    public static final int txt_password_label = R.id.txt_password_label;
    public static final int btn_send_email = R.id.btn_send_email;
    public static final int img_password_visible = R.id.img_password_visible;
    public static final int edt_signup_email = R.id.edt_signup_email;
    public static final int edt_signup_password = R.id.edt_signup_password;
    public static final int btn_signup_continue = R.id.btn_signup_continue;
    public static final int edt_account_email = R.id.edt_account_email;
    public static final int btn_change_password = R.id.btn_change_password;
    public static final int btn_logout = R.id.btn_logout;
    public static final int btn_delete_account1 = R.id.btn_delete_account1;
    public static final int btn_back_account = R.id.btn_back_account;
    public static final int imgProgressDisc = R.id.imgProgressDisc;
    public static final int txtDialogTitle = R.id.txtDialogTitle;
    public static final int llButtons = R.id.llButtons;
    public static final int btnNegative = R.id.btnNegative;
    public static final int btnPositive = R.id.btnPositive;
    // end accounts

    // area: menu
    public static final int rl_root = R.id.rl_root;
    public static final int header_view = R.id.header_view;
    public static final int img_play = R.id.img_play;
    public static final int txt_currentgame = R.id.txt_currentgame;
    public static final int txt_switch_game = R.id.txt_switch_game;
    public static final int imageView = R.id.imageView;
    public static final int img_share = R.id.img_share;
    public static final int img_help = R.id.img_help;
    public static final int img_rate_app = R.id.img_rate_app;
    public static final int img_shop = R.id.img_shop;
    public static final int txtTopic = R.id.txtTopic;
    public static final int txt_complete_registration = R.id.txt_complete_registration;
    public static final int bottom_bar = R.id.bottom_bar;
    public static final int llMenu1 = R.id.llMenu1;
    public static final int llMenu2 = R.id.llMenu2;
    public static final int llMenu3 = R.id.llMenu3;
    public static final int llMenu4 = R.id.llMenu4;
    public static final int txtMenu1 = R.id.txtMenu1;
    public static final int txtMenu2 = R.id.txtMenu2;
    public static final int txtMenu3 = R.id.txtMenu3;
    public static final int txtMenu4 = R.id.txtMenu4;
    public static final int menuDivider1 = R.id.menuDivider1;
    public static final int menuDivider2 = R.id.menuDivider2;
    public static final int menuDivider3 = R.id.menuDivider3;
    public static final int menuDivider4 = R.id.menuDivider4;
    public static final int ll_play_online = R.id.ll_play_online;
    public static final int ll_play_friends = R.id.ll_play_friends;
    public static final int ll_computer = R.id.ll_computer;
    public static final int ll_multiplayer = R.id.ll_multiplayer;
    public static final int ll_online_settings = R.id.ll_online_settings;
    public static final int txt_cpu_subtitle = R.id.txt_cpu_subtitle;
    public static final int recyclerView = R.id.recyclerView;
    public static final int img_app_icon = R.id.img_app_icon;
    public static final int txt_ach_title = R.id.txt_ach_title;
    public static final int txt_ach_desc = R.id.txt_ach_desc;
    public static final int txt_reward_amount = R.id.txt_reward_amount;
    public static final int txt_ach_reward = R.id.txt_ach_reward;
    public static final int percent_mission = R.id.percent_mission;
    public static final int txtPlacement = R.id.txtPlacement;
    public static final int imgFlag = R.id.imgFlag;
    public static final int img_skin = R.id.img_skin;
    public static final int txt_skin = R.id.txt_skin;
    public static final int txt_level = R.id.txt_level;
    public static final int pb_level = R.id.pb_level;
    public static final int ll_stats = R.id.ll_stats;
    public static final int ll_saved_games = R.id.ll_saved_games;
    public static final int ll_account = R.id.ll_account;
    // end menu

    // area: board
    public static final int topfield = R.id.topfield;
    public static final int bottomfield = R.id.bottomfield;
    public static final int ll_background = R.id.ll_background;
    public static final int ll_rows = R.id.ll_rows;
    public static final int img_animation = R.id.img_animation;
    public static final int v_p1_background = R.id.v_p1_background;
    public static final int v_p2_background = R.id.v_p2_background;
    public static final int img_player1 = R.id.img_player1;
    public static final int img_player2 = R.id.img_player2;
    public static final int txt_player1 = R.id.txt_player1;
    public static final int txt_player2 = R.id.txt_player2;
    public static final int img_flag_player1 = R.id.img_flag_player1;
    public static final int img_flag_player2 = R.id.img_flag_player2;
    public static final int txt_points_player1 = R.id.txt_points_player1;
    public static final int txt_points_player2 = R.id.txt_points_player2;
    public static final int img_color_player1 = R.id.img_color_player1;
    public static final int img_color_player2 = R.id.img_color_player2;
    public static final int player1content = R.id.player1content;
    public static final int player2content = R.id.player2content;
    public static final int txt_point_animator = R.id.txt_point_animator;
    public static final int pbTimep1 = R.id.pbTimep1;
    public static final int pbTimep2 = R.id.pbTimep2;
    public static final int ll_sudoku_hint = R.id.ll_sudoku_hint;
    public static final int chrono_sudoku_time = R.id.chrono_sudoku_time;
    public static final int txt_sudoku_errors = R.id.txt_sudoku_errors;
    public static final int btn_new = R.id.btn_new;
    public static final int btn_rematch = R.id.btn_rematch;
    public static final int btn_settings = R.id.btn_settings;
    public static final int btn_undo = R.id.btn_undo;
    public static final int btn_note = R.id.btn_note;
    public static final int txt_notes = R.id.txt_notes;
    public static final int img_notes = R.id.img_notes;
    public static final int cl_chat = R.id.cl_chat;
    public static final int cl_helper = R.id.cl_helper;
    public static final int ll_buttons = R.id.ll_buttons;
    public static final int txt_helper_new = R.id.txt_helper_new;
    public static final int txt_chat_new = R.id.txt_chat_new;
    public static final int txtTitle = R.id.txtTitle;
    public static final int txtMessage = R.id.txtMessage;
    public static final int txtSubMessage = R.id.txtSubMessage;
    public static final int txt_reward = R.id.txt_reward;
    public static final int imgLeftCrown = R.id.imgLeftCrown;
    public static final int imgRightCrown = R.id.imgRightCrown;
    public static final int ll_rewards = R.id.ll_rewards;
    public static final int txtFrontMsg = R.id.txtFrontMsg;
    public static final int ll_game_summary = R.id.ll_game_summary;
    public static final int checkbox_save_game = R.id.checkbox_save_game;
    public static final int txt_dailybonus = R.id.txt_dailybonus;
    public static final int txt_nextLevel = R.id.txt_nextLevel;
    public static final int pb_reward = R.id.pb_reward;
    public static final int txtNewSkin = R.id.txtNewSkin;
    public static final int llReward = R.id.llReward;
    public static final int imgReward = R.id.imgReward;
    public static final int txt_settings_name = R.id.txt_settings_name;
    public static final int txt_settings_property = R.id.txt_settings_property;
    public static final int img_settings_icon = R.id.img_settings_icon;
    public static final int img_settings_prev = R.id.img_settings_prev;
    public static final int img_settings_next = R.id.img_settings_next;
    public static final int txt_digit = R.id.txt_digit;
    public static final int txt_note = R.id.txt_note;
    public static final int txt_letter = R.id.txt_letter;
    public static final int img_indicator = R.id.img_indicator;
    // end board

    // area: stats
    public static final int btn_back = R.id.btn_back;
    public static final int txt_streak = R.id.txt_streak;
    public static final int txt_points = R.id.txt_points;
    public static final int txt_matches = R.id.txt_matches;
    public static final int txt_matches_won = R.id.txt_matches_won;
    public static final int txt_matches_lost = R.id.txt_matches_lost;
    public static final int txt_latest_games = R.id.txt_latest_games;
    public static final int rv_stats = R.id.rv_stats;
    public static final int cb_save_latest_games = R.id.cb_save_latest_games;
    public static final int rv_saved_games = R.id.rv_saved_games;
    public static final int txt_no_games = R.id.txt_no_games;
    public static final int txt_saved_game_title = R.id.txt_saved_game_title;
    public static final int topfield_saved_game = R.id.topfield_saved_game;
    public static final int btn_delete_game = R.id.btn_delete_game;
    public static final int rv_chess_summary = R.id.rv_chess_summary;
    public static final int txt_no_moves = R.id.txt_no_moves;
    public static final int adview_saved_game = R.id.adview_saved_game;
    public static final int txt_summary_turn = R.id.txt_summary_turn;
    public static final int ll_summary_bg = R.id.ll_summary_bg;
    public static final int ll_summary_fg = R.id.ll_summary_fg;
    public static final int txt_saved_game_opponent = R.id.txt_saved_game_opponent;
    public static final int txt_saved_game_result = R.id.txt_saved_game_result;
    public static final int txt_saved_game_date = R.id.txt_saved_game_date;
    // end stats

    // area: friends
    public static final int txt_request_name = R.id.txt_request_name;
    public static final int txtRankingPoints = R.id.txtRankingPoints;
    public static final int txt_status = R.id.txt_status;
    public static final int img_status = R.id.img_status;
    public static final int view_removed = R.id.view_removed;
    public static final int imgRemove = R.id.imgRemove;
    public static final int img_request_accept = R.id.img_request_accept;
    public static final int img_request_decline = R.id.img_request_decline;
    // end friends

    // area: chess
    public static final int topContent = R.id.topContent;
    public static final int cl_background = R.id.cl_background;
    public static final int capture_white_pawn = R.id.capture_white_pawn;
    public static final int capture_white_pawn_count = R.id.capture_white_pawn_count;
    public static final int capture_white_tower = R.id.capture_white_tower;
    public static final int capture_white_tower_count = R.id.capture_white_tower_count;
    public static final int capture_white_horse = R.id.capture_white_horse;
    public static final int capture_white_horse_count = R.id.capture_white_horse_count;
    public static final int capture_white_runner = R.id.capture_white_runner;
    public static final int capture_white_runner_count = R.id.capture_white_runner_count;
    public static final int capture_white_queen = R.id.capture_white_queen;
    public static final int capture_white_queen_count = R.id.capture_white_queen_count;
    public static final int capture_black_pawn = R.id.capture_black_pawn;
    public static final int capture_black_pawn_count = R.id.capture_black_pawn_count;
    public static final int capture_black_tower = R.id.capture_black_tower;
    public static final int capture_black_tower_count = R.id.capture_black_tower_count;
    public static final int capture_black_horse = R.id.capture_black_horse;
    public static final int capture_black_horse_count = R.id.capture_black_horse_count;
    public static final int capture_black_runner = R.id.capture_black_runner;
    public static final int capture_black_runner_count = R.id.capture_black_runner_count;
    public static final int capture_black_queen = R.id.capture_black_queen;
    public static final int capture_black_queen_count = R.id.capture_black_queen_count;
    // end chess

    // area: sudoku
    public static final int view_sudoku_choice = R.id.view_sudoku_choice;
    public static final int ll_sudoku_choice = R.id.ll_sudoku_choice;
    // end sudoku
}
