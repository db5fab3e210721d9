package com.renrafen.lib.net.result;

/**
 * Zero and positive codes mean data was obtained; negative codes are errors.
 */
public @interface ResultCode {
    //成功
    int NET_SUCCESS = 0;
    int NET_NETWORK = 1;
    //    缓存
    int NET_CACHE = 2;

    //    错误
    //    未知
    int NET_ERROR_UNKNOWN = -1;
    //    数据类型未知
    int NET_ERROR_RESULT_UNKNOWN_TYPE = -2;
    //    数据格式转换错
    int NET_ERROR_RESULT_TRANSITION = -3;
    //    网络错误
    int NET_ERROR_NETWORK = -4;

    //     其他缓存错误
    int NET_ERROR_CACHE = -5;

    //     请求数据错误
    int NET_ERROR_RESULT = -6;
}
