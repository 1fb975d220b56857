/*
 * Process-wide holder that hands out one AdvertRepository sharing the WebService singleton; both
 * are created on first request and reused afterwards. The holder class builds the instance when
 * getInstance is first called.
 */
package com.priredor.kkadvertise.repository;

public class Repository {

    public WebService mWebService;

    public AdvertRepository mAdvertRepository;

    private Repository(){

    }

    public static final class LazyHolder{
        public static final Repository INSTANCE = new Repository();
    }

    public static Repository getInstance(){
        return LazyHolder.INSTANCE;
    }

    private WebService getWebService(){
        if(mWebService == null){
            mWebService = WebService.getInstance();
        }
        return mWebService;
    }

    public AdvertRepository getAdvertRepository(){
        if(mAdvertRepository == null){
            mAdvertRepository = new AdvertRepository(getWebService());
        }
        return mAdvertRepository;
    }

}
