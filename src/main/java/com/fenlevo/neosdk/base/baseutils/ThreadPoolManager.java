/*
 * Eagerly created singleton holding two executors. addTask runs work on a cached pool that reuses
 * idle threads and creates new ones as needed. addDownloadTask uses a fixed pool of five threads,
 * so at most five downloads run at once and the rest wait in its queue.
 */
package com.fenlevo.neosdk.base.baseutils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/***
 * 线程池管理
 */

public class ThreadPoolManager {
    private static final ThreadPoolManager manager=new ThreadPoolManager();
    private ExecutorService service;
    private ExecutorService downloadServices;
    private ThreadPoolManager(){
        service= Executors.newCachedThreadPool();
        downloadServices=Executors.newFixedThreadPool(5);
    }
    public static ThreadPoolManager getInstance(){
        return manager;
    }
    public void addDownloadTask(Runnable runnable){
        downloadServices.execute(runnable);
    }

    public void addTask(Runnable runnable){
        service.execute(runnable);
    }

}
