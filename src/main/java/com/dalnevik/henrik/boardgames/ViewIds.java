package com.dalnevik.henrik.boardgames;

import com.dalnevik.henrik.fourinarow.R;

/** View ids the screens look up, each equal to R.id of the same name. */
public final class ViewIds {
    // entry screen
    public static final int txt_app_name = R.id.txt_app_name;
    public static final int btn_i_have_account = R.id.btn_i_have_account;
    public static final int btn_new_account = R.id.btn_new_account;
    public static final int img_header = R.id.img_header;
}
