/*
 * Shared string constants (implicitly public static final through the interface), each an
 * rq_-prefixed code naming one kind of request, such as login, binding, update checks, user
 * records or filter lookups.
 */
package com.zalbezo.xuanyun.finals;

public interface RequestCodeSet {
    String RQ_CONSUME_DETAIL = "rq_consume_detail";
    String RQ_CONSUME_RECORD = "rq_consume_record";
    String RQ_GET_JSQ_RESULT = "rq_get_jsq_result";
    String RQ_GET_PWD_SEA_DETAIL = "rq_get_pwd_sea_detail";
    String RQ_GET_PWD_SEA_RESULT = "rq_get_pwd_sea_result";
    String RQ_GET_CARBRAND_LIST = "rq_get_carbrand_list";
    String RQ_CHECK_UPDATE = "rq_check_update";
    String RQ_GET_JSQ_DETAIL = "rq_get_jsq_detail";
    String RQ_GET_CARX_LIST = "rq_get_carx_list";
    String RQ_LOGIN = "rq_login";
    String RQ_GET_HOME = "rq_get_home";
    String RQ_BIND = "rq_bind";
    String RQ_GET_USER_INFO = "rq_get_user_info";
    String RQ_GET_QQ = "rq_get_qq";
    String RQ_USER_BEIAN = "rq_user_beian";
    String RQ_GET_USER_BEIAN = "rq_get_user_beian";
    String RQ_GET_FILTER = "rq_get_filter";
    String RQ_GET_FILTER_DETAIL = "rq_get_filter_detail";
    /**
     * Unlike the other constants, this one holds a base URL rather than a request code.
     */
    String RQ_DEFAULT_IMAGE = "http://www.files.example:8081/simplefileserver/";
}
