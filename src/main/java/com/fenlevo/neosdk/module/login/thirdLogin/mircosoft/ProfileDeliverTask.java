/*
 * Runs on the UI thread, where ProfileFetchTask queues it. It hands the fetched account to that
 * task's listener, or to the manager's latest login listener when the task has none.
 */
package com.fenlevo.neosdk.module.login.thirdLogin.mircosoft;

import sdk.vip.login.AccountInfo;

class ProfileDeliverTask implements Runnable {

    private final ProfileFetchTask fetchTask;
    private final AccountInfo account;

    ProfileDeliverTask(ProfileFetchTask task, AccountInfo account) {
        fetchTask = task;
        this.account = account;
    }


    @Override
    public void run() {
        if (fetchTask.listener != null) {
            fetchTask.listener.onLoginSuccess(account);
        } else {
            fetchTask.manager.callback.onLoginSuccess(account);
        }

    }
}
