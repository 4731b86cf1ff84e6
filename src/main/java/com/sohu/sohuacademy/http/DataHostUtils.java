/*
 * Maps each kind of server endpoint the app calls to its base host by delegating to the matching
 * Domains getter, so request builders ask for a role rather than a concrete domain.
 */
package com.sohu.sohuacademy.http;

import com.sohu.sohuacademy.system.Domains;

public class DataHostUtils {

    public static String getSohuTvFilmApiHost() {

        return Domains.getApi_film_domian();

    }

    public static String getSohuTvUserApiHost() {
        return Domains.getApi_store_domian();
    }

    public static String getUrlFindPassword() {
        return Domains.getM_passport();
    }

    public static String getUrlUserRegistrationProtocol() {
        return Domains.getUser_registration();
    }

    public static String getSohuH5ApiHost() {
        return Domains.getSohu_h5();
    }

    public static String getSohuPushApiHost(){
        return Domains.getSohu_push();
    }

    public static String getMvHost() {
        return Domains.getMvHost();
    }
}
