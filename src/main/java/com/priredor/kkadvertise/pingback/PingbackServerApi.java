package com.priredor.kkadvertise.pingback;

import java.util.Map;

import o.b;
import o.z.a;
import o.z.f_2;
import o.z.n_2;
import o.z.r;
import o.z.t;

/**
 * Each path argument fills the "{path}" placeholder, so Pb passes endpoint names such as
 * "fl_ad_click.gif" here.
 */
public interface PingbackServerApi {

    @f_2("{path}")
    b<Void> pingback(@r("path") String path, @t Map<String, String> params);

    //某些特殊Pingback接口,需要发起POST请求,故提供本接口
    @n_2("{path}")
    b<Void> pingbackPost(@r(value = "path", encoded = true) String path, @a String data, @t Map<String, String> params);

    /**
     * 呼上截屏PingBack文字集合
     */
    @n_2("{path}")
    b<Void> upScreenWordPost(@r(value = "path", encoded = true) String path, @a String data, @t Map<String, String> params);

}
