/*
 * Offers email address completions while the account field is edited. On each text change it
 * empties the host's shared suggestion list. When the ratio of the host's two height fields passes
 * a check, it fills that list with the text before '@' joined to a fixed set of domains, and
 * installs a new ArrayAdapter over the list on the host's AutoCompleteTextView. All state lives in
 * the LoginFormView host: this watcher reads its activity, input and heights, and writes its
 * suggestion list and adapter.
 */
package app.login.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.fenlevo.neosdk.base.ResUtil;

import java.util.ArrayList;

 public class EmailSuggestWatcher implements TextWatcher {
     /**
      * The form whose fields this watcher reads and whose accountHistory and accountAdapter it
      * rewrites on each text change.
      */
     public final LoginFormView host;

     public EmailSuggestWatcher(LoginFormView host) {
         this.host = host;
     }

     @Override
     public void onTextChanged(CharSequence s, int start, int before, int count) {
         String text = s.toString();
         AutoCompleteTextView account = host.emailInput;
         // The list is cleared before the height check, so it stays empty when the check fails;
         // the previously installed adapter, built over this same list, loses its data too.
         host.accountHistory.clear();
         // Both heights must be positive, and decorHeight divided by visibleFrameHeight must be
         // under 2.2. The multiplication by 1.0 makes the division floating point. Example: 1920
         // and 1000 give 1.92, so suggestions are built; 1920 and 800 give 2.4, so nothing further
         // happens.
         if (host.visibleFrameHeight > 0 && host.decorHeight > 0 && host.decorHeight * 1.0 / host.visibleFrameHeight < 2.2) {
             int i = text.indexOf("@");
             // Requires '@' after at least one character. Text with no '@', or starting with it,
             // leaves the list empty, but the empty adapter below still replaces the old one.
             if (i > 0) {
                 // Takes the part before the first '@', so 'ann@ya' gives 'ann' and 'a@b@c' gives
                 // 'a'; because i is positive this part is never empty.
                 String preStr = text.split("@")[0];
                 // Suggest common email domains for the typed prefix
                 host.accountHistory.addAll(new ArrayList<String>() {{
                     add(preStr + "@gmail.com");
                     add(preStr + "@hotmail.com");
                     add(preStr + "@outlook.com");
                     add(preStr + "@live.com");
                     add(preStr + "@yahoo.com");

                     add(preStr + "@netzero.net");
                     add(preStr + "@twcny.rr.com");
                     add(preStr + "@comcast.net");
                     add(preStr + "@warwick.net");
                     add(preStr + "@comcast.net");
                     add(preStr + "@cs.com");
                     add(preStr + "@verizon.net");

                     add(preStr + "@t-online.de");
                     add(preStr + "@multi-industrie.de");

                     add(preStr + "@wannado.fr");
                     add(preStr + "@mindspring.com");
                     add(preStr + "@excite.com");
                     add(preStr + "@club-internet.fr");

                     add(preStr + "@candel.co.jp");
                     add(preStr + "@cwgsy.net");

                     add(preStr + "@btinternet.com");

                     add(preStr + "@sltnet.lk");
                     add(preStr + "@wilnetonline.net");

                     add(preStr + "@cal3.vsnl.net.in");
                     add(preStr + "@rediffmail.com");
                     add(preStr + "@sancharnet.in");
                     add(preStr + "@vsnl.com");
                     add(preStr + "@del3.vsnl.net.in");

                     add(preStr + "@xtra.co.nz");

                     add(preStr + "@mail.ru");
                     add(preStr + "@t-online.de");
                     add(preStr + "@multi-industrie.de");

                     add(preStr + "@hongkong.com");
                     add(preStr + "@ctimail.com");
                     add(preStr + "@hknet.com");
                     add(preStr + "@biznetvigator.com");
                     add(preStr + "@netvigator.com");
                     add(preStr + "@mail.hk.com");
                     add(preStr + "@swe.com.hk");
                     add(preStr + "@itccolp.com.hk");

                     add(preStr + "@seed.net.tw");
                     add(preStr + "@topmarkeplg.com.tw");
                     add(preStr + "@pchome.com.tw");

                     add(preStr + "@pacific.net.sg");

                     add(preStr + "@netvision.net.il");
                     add(preStr + "@candel.co.jp");
                     add(preStr + "@xx.org.il");
                     add(preStr + "@zahav.net.il");

                     add(preStr + "@fastmail.fm");

                     add(preStr + "@zamnet.zm");

                     add(preStr + "@amet.com.ar");
                     add(preStr + "@infovia.com.ar");

                     add(preStr + "@mt.net.mk");

                     add(preStr + "@sotelgui.net.gn");

                     add(preStr + "@prodigy.net.mx");

                     add(preStr + "@africaonline.co.zw");
                     add(preStr + "@samara.co.zw");
                     add(preStr + "@zol.co.zw");
                     add(preStr + "@mweb.co.zw");

                     add(preStr + "@aviso.ci");
                     add(preStr + "@africaonline.co.ci");
                     add(preStr + "@afnet.net");

                     add(preStr + "@mti.gov.na");
                     add(preStr + "@namibnet.com");
                     add(preStr + "@iway.na");
                     add(preStr + "@be-local.com");

                     add(preStr + "@infoclub.com.np");
                     add(preStr + "@mos.com.np");
                     add(preStr + "@ntc.net.np");

                     add(preStr + "@mongol.net");
                     add(preStr + "@mail.mn");

                     add(preStr + "@kalianet.to");

                     add(preStr + "@mail.ru");

                     add(preStr + "@omantel.net.om");

                     add(preStr + "@webmail.co.za");
                     add(preStr + "@vodamail.co.za");
                     add(preStr + "@iafrica.com");

                     add(preStr + "@indigo.ie");
                     add(preStr + "@eircom.net");

                     add(preStr + "@nesma.net.sa");

                     add(preStr + "@caron.se");

                     add(preStr + "@spark.net.gr");
                     add(preStr + "@otenet.gr");

                     add(preStr + "@ji-net.com");
                     add(preStr + "@adsl.loxinfo.com");

                     add(preStr + "@bigpond.com");
                     add(preStr + "@westnet.com.all");
                     add(preStr + "@cairns.net.au");
                     add(preStr + "@gionline.com.au");

                     add(preStr + "@eunet.at");
                     add(preStr + "@mondis.com");

                     add(preStr + "@sourcesexpert.com");

                     add(preStr + "@tm.net.my");

                     add(preStr + "@hanmail.com");
                     add(preStr + "@naver.com");
                     add(preStr + "@daum.net");
                     add(preStr + "@kornet.net");
                     add(preStr + "@korea.com");
                     add(preStr + "@naver.com");
                     add(preStr + "@hanafos.com");
                     add(preStr + "@yahoo.co.kr");

                     add(preStr + "@cyber.net.pk");

                     add(preStr + "@wilnetonline.net");

                     add(preStr + "@cal3.vsnl.net.in");
                     add(preStr + "@rediffmail.com");
                     add(preStr + "@sancharnet.in");
                     add(preStr + "@ndf.vsnl.net.in");
                     add(preStr + "@del3.vsnl.net.in");

                     add(preStr + "@emirates.net.ae");

                     add(preStr + "@qualitynet.net");

                     add(preStr + "@hn.vnn.vn");
                     add(preStr + "@hcm.fpt.vn");
                     add(preStr + "@hcm.vnn.vn");

                     add(preStr + "@citechco.net");
                     add(preStr + "@xxx.meh.es");
                     add(preStr + "@terra.es");
                     add(preStr + "@libero.it");
                     add(preStr + "@aviso.ci");
                     add(preStr + "@africaonline.co.ci");
                     add(preStr + "@afnet.net");

                     add(preStr + "@mti.gov.na");
                     add(preStr + "@namibnet.com");
                     add(preStr + "@iway.na");
                     add(preStr + "@be-local.com");

                     add(preStr + "@mail.ru");

                     add(preStr + "@dnet.net.id");
                     add(preStr + "@sinos.net");

                     add(preStr + "@sbcglobal.net");
                     add(preStr + "@ntlworld.com");
                     add(preStr + "@tiscali.co.uk");

                     add(preStr + "@eunet.at");
                     add(preStr + "@swiszcz.com");
                     add(preStr + "@poczta.onet.pl");

                     // Only the prefix shapes this list; the adapter's filter then matches entries
                     // against the full typed text, so 'ann@ya' narrows to the entries beginning
                     // with it.
                     add(preStr + "@walla.com");
                 }});
             }
             // A new adapter is created on each text change that passes the height check, with the
             // row layout item_auto_hint resolved by name through ResUtil.
             ResUtil resUtil = ResUtil.getInstance(host.activity);
             // The adapter is given accountHistory itself, the same list this watcher clears and
             // refills, and the adapter is stored back on the host.
             host.accountAdapter = new ArrayAdapter<String>(host.activity, resUtil.getLayoutId("item_auto_hint"), host.accountHistory);
             // This replaces any earlier adapter on the input; when the height check fails this
             // step is skipped and the earlier adapter stays.
             account.setAdapter(host.accountAdapter);
         }
     }

     /**
      * Unused; all the work happens in onTextChanged.
      */
     @Override
     public void beforeTextChanged(CharSequence s, int start, int count, int after) {

     }

     /**
      * Nothing is done after the change, so the Editable is not modified here.
      */
     @Override
     public void afterTextChanged(Editable s) {

     }
 }
