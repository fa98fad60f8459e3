/*
 * Saves one log entry for an init failure, reading the activity, code, message and post key and
 * value from the InitFailureTask it holds.
 */
package gameinfo.case_.try_;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.log.Collections;

/**
 * 失败日志提交
 */
public class FailureLogTask implements Runnable {
    public final InitFailureTask task;

    public FailureLogTask(InitFailureTask initFailureTask) {
        this.task = initFailureTask;
    }

    @Override
    public void run() {
        Collections.getInstance().saveLog(task.owner.activity, 1, "2", NeoUtils.getPostData(task.postKey, task.postValue),
                NeoUtils.getErrorMsg(task.code, "初始化失败" + "code:" + task.code + " , msg" + task.message), "");
    }
}
