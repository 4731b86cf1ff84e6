/*
 * Lazily built singleton holding the service base URLs. Each URL is read once from
 * PropertiesHelper's domain config, with a hardcoded default per key. The static getters all go
 * through getInstance, so the first call loads all seven values.
 */
package com.sohu.sohuacademy.system;

/**
 * 全局域名类，域名统一放这里
 *
 */
public class Domains {

    /**
     * Field names are kept as spelled here; the getters mirror them.
     */
    private String api_film_domian;
    private String api_store_domian;
    private String m_passport;
    private String user_registration;
    private String sohu_h5;
    private String sohu_push;
    private String mv_key;

    private static Domains instance;

    public static String getApi_film_domian() {
        return getInstance().api_film_domian;
    }

    public static String getApi_store_domian() {
        return getInstance().api_store_domian;
    }

    public static Domains getInstance() {
        if (instance == null) {
            instance = new Domains();
        }
        return instance;
    }

    public static String getM_passport() {
        return getInstance().m_passport;
    }

    public static String getSohu_h5() {
        return getInstance().sohu_h5;
    }

    public static String getSohu_push() {
        return getInstance().sohu_push;
    }

    public static String getUser_registration() {
        return getInstance().user_registration;
    }
    
    /**
     * Returns the value loaded under the MOBILE_KEY property, not a separate host setting.
     */
    public static String getMvHost() {
    	return getInstance().mv_key;
    }

    /**
     * Creates the instance early, so the property reads happen at that call rather than at the
     * first getter.
     */
    public static void initDomains() {
        getInstance();
    }

    /**
     * Private, so loading happens only through getInstance.
     */
    private Domains() {
        initDomainToggle();
    }

    /**
     * Public: calling it again re-reads all seven fields into the existing instance, and the
     * getters return the new values afterwards.
     */
    public void initDomainToggle() {
        api_film_domian = PropertiesHelper.getDomainValue(
                PropertiesHelper.API_FILM_DOMIAN, "http://edu.film.example/api/view");

        api_store_domian = PropertiesHelper.getDomainValue(
                PropertiesHelper.API_STORE_DOMIAN, "https://api.store.example");

        m_passport = PropertiesHelper.getDomainValue(
                PropertiesHelper.M_PASSPORT, "https://m.passport.example");

        user_registration = PropertiesHelper.getDomainValue(
                PropertiesHelper.USER_REGISTRATION, "http://tv.example");

        sohu_h5 = PropertiesHelper.getDomainValue(
                PropertiesHelper.SOHU_H5, "http://h5.store.example");

        sohu_push = PropertiesHelper.getDomainValue(
                PropertiesHelper.SOHU_PUSH, "http://push.film.example");
        
        mv_key = PropertiesHelper.getDomainValue(
        		PropertiesHelper.MOBILE_KEY, "http://edu.film.example/chinaMobile");
    }
}
