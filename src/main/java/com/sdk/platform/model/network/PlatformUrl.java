/*
 * Holds the relative request paths the client uses to reach the platform backend as string
 * constants, grouped by the service segment that each path starts with. None carries a scheme or
 * host, and each begins with a slash. Interface fields are implicitly public, static and final, so
 * any class can read them as PlatformUrl.NAME.
 */
package com.sdk.platform.model.network;

public interface PlatformUrl {
    /**
     * User-service paths under /service-user: pre-login, launch, server and role queries,
     * verification, activation, IP change and the four terms pages.
     */
    String PRE_LOGIN = "/service-user/client/pre/login";                                  // PreLogin 预登录
    String LAUNCH = "/service-user/client/launch";                                        // Launch 打开游戏
    String LAUNCH_NEW_DAY = "/service-user/client/launch-new-day";                        // launchNewDay
    String SERVERS = "/service-user/client/servers";                                      // Servers 查询服务器
    String ROLE_LIST = "/service-user/client/role/list";                                  // RoleList 查询角色列表
    String ROLE_PUSH = "/service-user/client/role/push";                                  // 推送角色信息
    String ROLE_CREATE = "/service-user/client/role/create";                              // 创建角色
    String ROLE_START = "/service-user/client/role/start";                                // 记录创建角色完成
    String ROLE_ONLINE = "/service-user/client/role/online";                              // 进入游戏通知
    String TAGS = "/service-user/client/tags";                                            // Tags 查询标签
    String VERIFY = "/service-user/client/verify";                                        // Verify 认证
    String ACTIVATE = "/service-user/client/activate";                                    // Activate 激活
    String IP_CHANGE = "/service-user/client/ip-change";                                  // ChangeIp
    /**
     * The four terms paths share the /client/terms/ prefix and differ only in their last segment.
     */
    String USER_PRIVACY_POLICY = "/service-user/client/terms/privacy-policy";             // UserTermsOfPrivacyPolicy  用户协议 隐私政策
    String USER_TERMS_OF_USE = "/service-user/client/terms/terms-of-use";                 // UserTermsOfUse  用户协议 服务条约
    String USER_TERMS_OF_SUBS = "/service-user/client/terms/terms-of-subs";               // UserTermsOfSubs  用户协议 订阅条款
    String USER_TERMS_OF_AGE = "/service-user/client/terms/terms-of-age";                 // UserTermsOfAge  用户协议 适龄说明
    /**
     * Order-service paths under /service-order cover creating, verifying and changing the status
     * of an order.
     */
    String ORDER_CREATE = "/service-order/client/create";                                 // CreateOrder 创建订单
    String ORDER_VERIFY = "/service-order/client/verify";                                 // VerifyOrder 订单验证
    String ORDER_CHANGE_STATUS = "/service-order/client/change-status";                   // ChangeOrderStatus 订单状态变更
    String ORDER_VERIFY_RESULT = "/service-order/client/verify-result";                   // 订单验证记录
    /**
     * Operate-service paths cover CD-key redeem, placards, surveys and feedback.
     */
    String OPERATE_CD_KEY = "/service-operate/client/cd-key/redeem";                      // Operate CDKey 兑换
    String OPERATE_PLACARD_QUERY = "/service-operate/client/placard/query";               // Operate Placard 查询
    String OPERATE_PLACARD_VIEW = "/service-operate/client/placard/view";                 // Operate Placard 查看
    String OPERATE_SURVEY_QUERY = "/service-operate/client/survey/query";                 // Operate Survey
    String OPERATE_SURVEY_QUESTION = "/service-operate/client/survey/question";                 // Operate Survey
    String OPERATE_SURVEY_ANSWER = "/service-operate/client/survey/answer";                 // Operate Survey
    /**
     * This constant is grouped with the operate paths by name, but its path is under /service-app
     * rather than /service-operate.
     */
    String OPERATE_REQUEST_AD_UNIT_IDS = "/service-app/client/plugin/query";                     // Support Ad Unit Ids
    String OPERATE_REQUEST_FEEDBACK_DATA = "/service-operate/client/feedback/create";        //提交问题反馈信息
    String OPERATE_FEEDBACK_CHAT = "/service-operate/client/feedback/chat";        //获取用户消息

    /**
     * Logging-service paths under /service-log.
     */
    String SAMPLE_HIT = "/service-log/client/sample-hit";                                 // SampleHit 抽样探测
    String LOG_EVENT = "/service-log/client/event";                                       // 日志上报
}
