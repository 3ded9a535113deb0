/*
 * Declares a flat list of key constants whose names refer to payment, login, registration,
 * password-recovery, profile and weibo texts; the enum has no fields or methods, so each key is
 * only its name() and its ordinal().
 */
package com.qihoo.gamecenter.sdk.plugin;

/**
 * Ordinals follow declaration order: op_success is 0, order_num_achieve_fail is 1, pay_on_going is
 * 2, and so on, one per constant. Inserting or removing a constant anywhere but the end shifts the
 * ordinal of every constant after it, and any value stored or indexed by ordinal would then
 * resolve to a different key.
 */
public enum UiStringKey {
    op_success,
    order_num_achieve_fail,
    pay_on_going,
    confirm,
    checking_safty_pay_ver,
    install_hint,
    alipay_install_hint,
    unionpay_install_hint,
    /**
     * cancel here and reg_cancle further down are separate constants with separate ordinals; Java
     * rejects duplicate constant names, so texts that read alike still need distinct keys.
     */
    cancel,// 取消
    network_not_connected,// network wrong
    loading,// 加载中
    loading_tip,// 加载中提示
    loading_error_tips,
    exit_confirm,// 退出
    waiting_for_recharge,
    retry_for_recharge,
    retry_for_recharge_order,
    amount_format_fail,// 充值金额格式错误
    amount_wrong,
    game,// 游戏
    payment_info,// 交易详情
    user_name,// 用户名
    commodity,// 商品
    warm_hint_by_360,
    payment_info_confirm,//交易详情显示
    payment_amount,// 充值金额
    yuan,// 元
    pay_by_alipay,// 支付宝支付
    pay_by_unionpay,// 银联支付
    pay_by_credit_card,// 信用卡（借记卡）支付
    pay_by_360_coin,
    pay_by_recharge_card,// 充值卡支付
    going_to_payment_center,
    other_amount,// 其它金额
    tap_to_input,// 点击输入
    coin,// 币
    min_amount,// 您输入的最小充值面值是：
    max_amount,// 您输入的最大充值面值是：
    card_num,// 卡号
    password,// 密码
    reinput_card_num,// 请重新输入卡号
    reinput_card_password,// 请重新输入密码
    error_card_num,// 卡号格式有误（卡号位数不正确）
    error_card_password,// 密码格式有误（密码位数不正确）
    web_page_error,// 网页出错，请重新刷新
    restart_then_refresh,// 重新进入后刷新页面
    refresh,// 刷新
    turn_off,// 关闭
    turn_on,// 开启
    wait_for_wifi_opt,// 请等待WIFI支付完成再操作
    wait_for_data_connect,// 请等待手机自动连接数据网络
    flight_mode_forbid_data,// 飞行模式禁止数据
    recharge_pay,
    congratulate_pay_succeed,// 恭喜！支付成功
    order_submitted,// 订单成功提交
    order_on_handling,// 订单处理中
    order_submitted_tip,
    continue_recharge,// 充值
    continue_buy,  // 继续购买
    back_to_game,// 返回游戏
    exchange_gold_succeed,// 恭喜!兑换成功
    account,// 帐号
    purchase,// 购买
    price_in_yuan,
    order_num,// 订单号
    recharge_illustration,// 充值说明
    order_account,// 充值账户
    /**
     * recharge_ammount is exactly what name() returns and what valueOf expects. Renaming it
     * changes both, and valueOf with the previous string then throws IllegalArgumentException.
     */
    recharge_ammount,
    recharge_mode,// 充值方式
    recharge_record_ammount,// 充值金额
    pay_result,// 支付结果
    pay_succeed,// 支付成功
    pay_fail,// 支付失败
    pay_cancel,// 网页支付被取消
    pay_fail_info,// 您的支付未成功，请修改后重新支付。
    pay_fail_info_order,// 您的支付订单已经成功提交，请稍候查询充值记录。
    pay_fail_repeate_order,// 您刚才的充值出现故障，请稍候重新尝试。
    no_recharge_record,// 用户没有充值记录
    product_entry,// 充值入口
    you_has_exchanged,// 你已兑换过
    recharge_center,// 充值中心
    liang_silver,// 两银
    order_submitted_query_record_later,// 订单成功提交，请稍后查询充值记录
    wrong_custom_amount,// 输入的充值面值大于或小于规定值时
    please_select,// 请选择
    face_value,// 面值
    exchange_from_360_coin,
    exchange_from_renminbi,
    recharge_record,// 充值记录    
    pay_mobile_card_tip,// 手机充值卡使用说明
    payment_amount_with_money,
    payment_product_name,
    payment_user_name,
    pay_login_tip,// 登陆      
    pay_login_expiry,// 登陆过期    
    pay_login_account_invalid,// 用户名不正确
    pay_login_name_can_not_be_empty,// 用户名不能为空
    pay_login_name_or_pwd_error,// 用户名或登录密码错误
    pay_login_too_times,
    pay_login_success,// 登录成功
    pay_login_fail,// 登录失败
    pay_login_user_name_tip,
    pay_login_user_pwd_tip,
    pay_login_user_name_hint_tip,// 请输入用户名
    pay_login_user_pwd_hint_tip,// 请输入密码
    pay_login_memory_pwd,// 记住密码  
    pay_login_forget_pwd,// 忘记密码                     
    pay_qr_register_txt,
    pay_login_txt,
    pay_security_code_tip,// 验证码
    pay_security_code_hint_tip,// 请输入验证码
    pay_click_security_code_tip,// 点击更新验证码
    pay_security_code_error,// 验证码错误
    pay_find_password_tip,// 忘记密码请联系客服 
    pay_iknow_btn,// 知道了
    pay_username_or_password_null,// 用户名、登陆密码不能为空
    find_pwd_title,
    reg_phone_account,
    reg_phone_pwd,
    reg_phone_set_pwd_tip,
    my_pay_record_text,
    pay_success_record,
    pay_fail_record,
    pay_all_record,
    pay_succeed_tip,
    pay_failed_tip,
    pay_zfb_tips,
    pay_mobile_card_tips,
    pay_qihoo_card_tips,
    pay_qihoo_bi_tips,
    pay_jcard_tips,
    /**
     * These keys carry the error number only in their names; nothing in the enum maps a numeric
     * code to a constant. They are not in numeric order (19 down to 15, then 1014 and 10119), and
     * pay_errorcode_prefix, which carries no number, follows them.
     */
    pay_errorcode_19,
    pay_errorcode_18,
    pay_errorcode_17,
    pay_errorcode_16,
    pay_errorcode_15,
    pay_errorcode_1014,
    pay_errorcode_10119,
    pay_errorcode_prefix,
    input_integer,
    security_code_tip,// 验证码：
    denomination_tip,// 面值：
    congratulate_exchange_succeed,// 恭喜，兑换成功！
    /**
     * page_title_reg, page_title_contract and page_tile_experience sit here, while the other
     * page_title_* keys sit at the end of the enum, so grouping by prefix does not match position
     * or ordinal.
     */
    page_title_reg,
    page_title_contract,
    page_tile_experience,
    reg_btn,// 注册
    reg_cancle,// 取消
    reg_phone_tab,// 手机快速注册
    reg_name_tab,// 一般注册
    reg_show_pwd,// 显示密码
    reg_user_contract,
    reg_approve_contract,
    reg_user_experience,
    reg_back_check,
    reg_back_login,
    reg_name_hint,
    reg_name_used,
    reg_name_vacant,
    reg_name_invalid,
    reg_name_empty,
    reg_name_too_short,
    reg_name_too_long,
    reg_name_only_digit,
    reg_name_start_360U,
    reg_name_with_special,
    reg_name_have_chinese,
    reg_mail_format,
    reg_mail_too_long,
    reg_account_process,
    reg_account_vacant,
    reg_account_type,
    reg_account_length,
    reg_account_invalid,
    reg_account_used,
    reg_pwd_hint,
    reg_pwd_invalid,
    reg_pwd_empty,
    reg_pwd_poor,
    reg_pwd_too_short,
    reg_pwd_too_long,
    reg_req_source,
    reg_encryption_invalid,
    reg_mid_invalid,
    reg_network_error,
    reg_success,
    reg_phone_tips1,
    reg_phone_tips2,
    reg_phone_invalid,
    reg_sms_send_fail,
    reg_phone_inuse,
    reg_phone_no_sim,
    reg_phone_success,
    reg_start_game,
    reg_setpwd_start_game,
    reg_set_pwd_fail,
    reg_set_pwd_process,
    reg_phone_used_dlg_tip,
    reg_phone_used_dlg_title,
    reg_resetpwd_start_game,
    reg_phone_used_pwd,
    reg_phone_used_start_game,
    reg_verify_need,
    reg_verify_error,
    ssl_error_msg,
    not_ask_intall_again,
    ask_install_title,
    ask_install_message,
    ask_update_message,
    install_failed_cos_io,
    login_ongoing,
    switch_account, //切换帐号
    user360,
    welcome,//欢迎您
    mail_choice_title,
    kefu_email_tips,
    kefu_email,
    feedback_tips,//问题反馈
    feedback_tips2,
    feedback_label,
    real_name_reg_logo_tip,
    real_name_reg_btn,
    real_name_reg_tip,
    real_name_reg_name_tip,
    real_name_reg_id_number_tip,
    real_name_reg_name_hint,
    real_name_reg_id_number_hint,
    real_name_reg_name_input_right_name,
    real_name_reg_id_number_input_right_number,
    real_name_reg_account_process, 
    quit_alert_title,
    quit_game_btn,
    cancel_quit_btn,
    quit_alert_txt,
    quit_bbs_browser_title,
    real_name_reg_id_number_invalid,
    pay_login_parent_guardianship_tip,
    reg_user_experience_join,
    qib_balance_label,
    qib_balance_not_enough,//余额不足，更换支付方式
    qib_query_success,
    qib_query_fail,
 /*说明框*/
    choice_tips,
    go_back,
    no_choice_tips,
    /**
     * time_out here and error_timeout further down are distinct keys with different ordinals,
     * despite their similar names.
     */
    time_out,
    note_tips,
    io_exception,
    ssl_exception,
    confirm_tips,
   /*说明框结束*/
    apn_wap_tips,
    card_money_choice,
    /*绑定短信邀请*/
    send,
    invite_sms,
   /*绑定跳转逻辑*/
    phone_number,
    verify_phone_number_title,
    verify_phone_number_message,
    verify_phone_number_hint,
    verify_phone_number_action,
    verify_phone_number_progress,
    sms_code,
    verify_sms_code_title,
    verify_sms_code_message,
    verify_sms_code_hint,
    verify_sms_code_action,
    verify_sms_code_progress,
    verify_sms_code_refresh,
    error_empty_phone_number,
    error_empty_sms_code,
    /**
     * Lookups by name must use the spelling error_invaid_ exactly as written for this and the
     * related keys, since that spelling is what name() and valueOf use.
     */
    error_invaid_phone_number,
    error_invaid_phone_number_len,
    error_invaid_sms_code,
    error_invaid_sms_code_len,
    error_timeout,
    error_invaid_sms_code_server,
    error_empty_sms_code_server,
    error_try_sms_code_too_more_server,
    login_success, //登录成功
    find_pwd_tip_1,
    find_pwd_url,
    find_pwd_tip_2,
    find_pwd_email,
    find_pwd_input_tip1_1,
    find_pwd_input_tip1_2,
    find_pwd_input_tip1_3,
    find_pwd_input_edit_hint,
    find_pwd_input_edit_txt,
    find_pwd_input_btn_txt,
    find_pwd_input_tip2,
    reg_wait_sms_tip,
    reg_wait_sms_edit_code_txt,
    reg_wait_sms_refetch_btn_txt,
    reg_wait_sms_btn_txt,
    reset_pwd_sms_send,
    reset_pwd_sms_code_input_hint,
    reset_pwd_refetch_btn_txt,
    reset_pwd_newpwd_txt,
    reset_pwd_newpwd_hint,
    reset_pwd_btn_txt,
    reset_pwd_sms_code_getted_txt,
    use_other_phone_tip,
    use_other_phone_tip2,
    use_other_phone_edit_txt,
    use_other_phone_edit_hint,
    use_ohter_phone_btn,
    use_other_phone_second_choice,
    
     /*服务器返回提示*/
    serverret_account_disabled,
    serverret_account_invalid,
    serverret_phonenum_empty,//请输入您的手机号
    serverret_phone_length,
    serverret_login_failed,
    serverret_account_empty,//请输入您的帐号
    serverret_account_length,
    serverret_account_not_exist,//帐号不存在，请重新输入
    serverret_pwd_set_toomuch_times,
    serverret_smscode_empty,//请输入验证码
    serverret_smscode_wrong,//	验证码错误，请重新输入
    serverret_smscode_wrong_toomuch_times,
    serverret_phonenum_invilad,//请输入有效的手机号
    serverret_account_has_phonenum,//您已经绑定手机号
    serverret_phonenum_bind_other_account,//该手机号已绑定了其他帐号
    serverret_resetpwd_toomuch_times,
    serverret_sms_send_toomuch_times,
    serverret_account_format_wronge,//帐号格式错误，请重新输入
    serverret_autch_wronge_toomuch_times,//验证次数已达上限
    
    


    /* 个人资信相关文字*/
    profile_modify_nickname_errtip_success,//昵称修改成功
    profile_modify_nickname_errtip_name_empty,//请输入新昵称
    profile_modify_nickname_errtip_name_no_user,//错误:用户不存在
    profile_modify_nickname_errtip_name_invailed,//错误:昵称无效。
    profile_modify_nickname_errtip_name_used,//对不起，你输入的昵称已被使用。
    profile_modify_nickname_errtip_name_alldigtal,//你输入的昵称为纯数字，请重新输入
    profile_modify_nickname_errtip_name_360U,
    profile_modify_nickname_errtip_name_specialCode,//你输入的昵称不能含有特殊字符，请重新输入
    profile_modify_nickname_errtip_authentication_fail,//服务器认证帐户失败，请重新输入
    profile_modify_nickname_errtip_name_too_long,
    profile_modify_nickname_errtip_name_too_short,
    profile_modify_nickname_errtip_modified_fail,//对不起，你的昵称修改失败，请重新输入
    profile_modify_nickname_errtip_modified_more,
    
    profile_modify_headshot_errtip_success,//头像修改成功
    profile_modify_headshot_errtip_authentication_fail,//错误:服务器认证帐户失败，请重新输入
    profile_modify_headshot_errtip_no_file,//错误：上传头像失败，请重新上传
    profile_modify_headshot_errtip_size_error,
    profile_modify_headshot_errtip_format_error,
    profile_modify_headshot_errtip_image_file_error,//错误，非图片文件，请重新选择
    profile_modify_headshot_errtip_size_overflow,
    profile_modify_headshot_errtip_upload_fail,//对不起，头像上传失败，请重新上传
    profile_modify_headshot_errtip_file_null,//错误：文件为空，请重新上传
    profile_modify_headshot_errtip_upload_more,
    profile_modify_headshot_toast_no_gallery,//获取相册失败
    profile_modify_headshot_toast_no_thumbnail,//没有找到原始图片
    profile_upload_ongoing,
    profile_take_picture,////////拍照
    profile_native_album,////////本地相册
    profile_btn_save,///保存
    profile_recommend_pic,///推荐头像 
    
    /*微博聚合登录*/
    login_onekey_first_title,
    login_onekey_second_title,
    login_onekey_second_title2,
    login_onekey_other_title,
    login_onekey_first_title_nogame,
    login_onekey_other_title_nogame,
    login_onekey_weibo_account,
    login_onekey_other_account,

    /*微博绑定手机号*/
    phone_check_failed,
    reg_quick_register,
    weibophone_bind_tip,
    weibophone_bind_tip2,
    weibophone_bind_onkeybind,
    weibophone_bind_running,
    weibophone_bind_running2,
    weibophone_bind_login,
    weibobindshadow_iknow,
    weibobindshadow_tip,
    user_sinaweibo,
    login_weibo_account,
    
    
    

    /*微博access*/
   access_contacts_dlg_title,
   bind_weibo_dlg_title,
   bind_weibo_dlg_content,
   weibo_expire_dlg_title,
   weibo_expire_dlg_text,

    // Appended so that no ordinal moves: the game-centre pages' titles and the location dialog's text.
    page_title_start,
    page_title_user_center,
    page_title_game_platform,
    page_title_release_log,
    page_title_friend_center,
    page_title_add_friend,
    /**
     * New keys belong after gps_open_tips to leave all ordinals above unchanged. The trailing
     * comma after it is legal, and no semicolon is needed because the enum declares no fields or
     * methods.
     */
    gps_open_tips,
    
    
}
