/*
 * Holds one process-wide UdpInterface in a static field. It starts as a do-nothing implementation,
 * so reporting, timer and log-file calls are harmless before a real implementation is installed
 * through NeoProvider.setNeoUdpInterface.
 */
package com.fenlevo.neosdk.contract.udp;

import android.util.Log;

public class UdpUtil {

   /**
    * Volatile makes a replacement written on one thread visible to readers on other threads
    * without locking. Callers that already read the old object keep using it.
    */
   public static volatile UdpInterface udpInterface = new UdpInterface() {


      @Override
      public void initTimer() {
         Log.d("jdoe", "这是默认得空");
      }
      @Override
      public void cancelTimer() {

      }

      @Override
      public void addItem(String item) {

      }

      @Override
      public void resetInitTime() {

      }

      @Override
      public void sendOnlineData() {

      }

      @Override
      public void sendOnlineData(String loginToken) {

      }

      @Override
      public void sendWarnMsg(String label, String msg) {

      }

      @Override
      public void sendMsgNow(String label, String msg, long currentMillis) {

      }



      @Override
      public void sendMsg(String label, String msg) {

      }

      @Override
      public String getRequestId() {
         // The default returns an empty request id rather than null.
         return "";
      }

      @Override
      public void resetUserRequestId() {

      }

      @Override
      public void deleteLogFile() {

      }

      @Override
      public void logFile(String tag, String msg) {

      }

      @Override
      public void uploadFile() {

      }
   };

}
