/*
 * Gives each result constant a numeric code through index, grouped by tens per operation: login in
 * the 10s, auth 20s, order 30s, order list 40s, unsubscribe 50s, content list and detail 60s and
 * 70s, live 80s, phone number 100–131, request failures 150s, then favorites, history, comments,
 * search and recommend. In the auth, order, unsubscribe, content and live groups, success ends in
 * 1 and failure in 2. The phone number groups use x0 for success and x1 for error.
 */
package com.sohu.sohuacademy.preference;

/**
 * MV接口返回错误代码
 */
public enum MvInterfaceCallbackResult {
	
    Eum_Cmv_ErrorCode_NeedDoLogin(10), // 需要登录
    Eum_Cmv_ErrorCode_LoginSuccessed(11), // Cmv登录成功
    Eum_Cmv_ErrorCode_LoginFailed(12), // Cmv登录失败，登录返回码，Jar返回
    Eum_Cmv_ErrorCode_LoginInvalidJar(13), // Cmv登录失败，登录返回码，Jar返回
    Eum_Cmv_ErrorCode_NotCMCCNeedLogin(15), // Cmv登录失败，当前网络不是CMCC,iworld无法获取到MacAddress
    // 而返回2，认为是错误的
    Eum_Cmv_ErrorCode_AuthSuccessed(21), // Cmv鉴权成功
    Eum_Cmv_ErrorCode_AuthFailed(22), // Cmv鉴权失败，例如余额不足的错误
    Eum_Cmv_ErrorCode_AuthInvalidJar(23), // Cmv鉴权失败,返回无效Jar
    Eum_Cmv_ErrorCode_ReturnDownloadUrl(24), // Imp从iworld获取操作成功，不需要写Log文件

    Eum_Iworld_ErrorCode_OrderParam(30), // 非法订购参数
    Eum_Cmv_ErrorCode_OrderSuccessed(31), // Cmv订购成功
    Eum_Cmv_ErrorCode_OrderFailed(32), // Cmv订购失败，错误返回码Jar返回
    Eum_Cmv_ErrorCode_ClickCancelButton(37), // Cmv退订，点击返回键，不需要写Log文件
    // 订购的订单列表
    Eum_Iworld_ErrorCode_OrderListParam(40), // 非法查询订购列表参数
    Eum_Cmv_ErrorCode_ReturnOrderedList(41),
    Eum_Cmv_ErrorCode_SearchOrderedList(42), // Cmv查询成功
    // 退订
    Eum_Iworld_ErrorCode_UnSubParam(50), // 非法退订参数
    Eum_Cmv_ErrorCode_CancelSuccessed(51), // Cmv退订成功
    Eum_Cmv_ErrorCode_CancelFailed(52), // Cmv退订失败，错误返回码Jar返回
    // 栏目列表
    Eum_Cmv_ErrorCode_GetContentListSuccessed(61), // Cmv获取栏目内容列表成功
    Eum_Cmv_ErrorCode_GetContentListFailed(62), // Cmv获取栏目内容列表失败
    Eum_Cmv_ErrorCode_GetContentListInvalidJar(63), // Cmv获取栏目内容列表无效JarBao

    // 栏目内容
    Eum_Cmv_ErrorCode_GetContentDetailSuccessed(71), // Cmv获取栏目内容详情成功
    Eum_Cmv_ErrorCode_GetContentDetailFailed(72), // Cmv获取栏目内容详情失败
    Eum_Cmv_ErrorCode_GetContentDetailInvalidJar(73), // Cmv获取栏目内容详情无效JarBao

    // 栏目正在直播
    Eum_Cmv_ErrorCode_GetLivingListSuccessed(81), // Cmv获取栏目正在直播详情成功”以及无返回结果
    Eum_Cmv_ErrorCode_GetLivingListFailed(82), // Cmv获取栏目正在直播详情失败”以及服务器错误

    // 手机号码
    Eum_Cmv_ErrorCode_PhoneNumberDynPwdGetSuccess(100), // Cmv获取验证码成功
    Eum_Cmv_ErrorCode_PhoneNumberDynPwdError(101), // Cmv获取验证码失败
    Eum_Cmv_ErrorCode_PhoneNumberRegisterSuccess(110), // 手机号码注册成功
    Eum_Cmv_ErrorCode_PhoneNumberRegisterError(111), // 手机号码注册失败
    Eum_Cmv_ErrorCode_PhoneNumberLoginSuccess(120), // 手机号码登录成功
    Eum_Cmv_ErrorCode_PhoneNumberLoginError(121), // 手机号码登录失败
    Eum_Cmv_ErrorCode_PhoneNumberLogoutSuccess(130), // 手机号码推出成功
    Eum_Cmv_ErrorCode_PhoneNumberLogoutError(131), // 手机号码推出失败

    Eum_Cmv_ErrorCode_RequestNORespond(150), // 请求没有请求，请检查网络
    Eum_Cmv_ErrorCode_RequestFailure(151), // 返回的数据无法序列化，无法识别的数据

    /**
     * The favorites and history groups give each operation its own code; there is no
     * success/failure pair.
     */
    Eum_Cmv_ErrorCode_Collect_Add(160), // 加入收藏
    Eum_Cmv_ErrorCode_Collect_Cancel(161), // 取消收藏
    Eum_Cmv_ErrorCode_Collect_Favorites(162), // 收藏列表
    Eum_Cmv_ErrorCode_Collect_CleanUp(163), // 删除收藏

    Eum_Cmv_ErrorCode_History_Add(170), // 历史记录添加操作
    Eum_Cmv_ErrorCode_History_Remove(171), // 历史记录删除操作
    Eum_Cmv_ErrorCode_History_List(172), // 历史记录列表
    Eum_Cmv_ErrorCode_History_RemoveAll(173), // 删除全部历史记录

    // 评论
    Eum_Cmv_ErrorCode_Comment_Commit(180), // 评论发布操作
    Eum_Cmv_ErrorCode_Comment_List(181), // 评论列表获取

    // 搜索
    Eum_Cmv_ErrorCode_Search(190), // 搜索

    // 推荐
    Eum_Cmv_ErrorCode_Recommend(200), // 猜你喜欢

    // 授权Key错误，商用环境
    Eum_Cmv_ErrorCode_KeyError(915);// 使用的Key有问题

    /**
     * Not final, so setIndex can change it.
     */
    private int index;

    MvInterfaceCallbackResult(int index) {
        this.index = index;
    }

    /**
     * Returns the code only; there is no lookup from an int back to a constant, so a caller has to
     * scan values() and compare getIndex.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Each constant is a single instance for the whole process, so a new value here is seen by
     * every caller that reads getIndex afterwards.
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
