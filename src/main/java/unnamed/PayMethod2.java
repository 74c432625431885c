/*
 * Models one payment method parsed from server JSON and adds static routines that keep the local
 * card store and the BankSetting and ThirdPaySetting preferences in line with those methods and
 * with remote binding state. syncAllPayments is the entry point. It prunes the store, runs
 * syncPayCard for each session method, then starts card-SDK setup, the ezpay check and the pxpay
 * token refresh. Remote work runs in tasks on newly created single-thread executors. Each callback
 * opens its own PayCardStore, updates a row found by card number and closes the store.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PayBasicBean;
import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import tech.velreto.tpdirect.api.TPDCard;
import tech.velreto.tpdirect.api.TPDServerType;

import unnamed.EzPayMemberQueryTask.EzPayMemberResult;
import unnamed.EzPayQueryTask.EzPayQueryResult;
import unnamed.PxBindingQueryTask.PxBindingResult;

public class PayMethod2 {
   public String url;
   public String payId;
   public int seq;
   public String show;
   public String name;
   /**
    * Holds the raw value of the JSON key sw. Nothing in this class reads it after parsing.
    */
   public String switchState;
   /**
    * The constructor does not set this field. It only holds a meaningful value after isVisible has
    * run, which syncPayCard relies on.
    */
   public boolean visible;

   /**
    * Every key is required: org.json's getString and getInt throw JSONException when a key is
    * missing, so one absent field rejects the whole entry.
    */
   public PayMethod2(JSONObject jsonPayMethod) throws JSONException {
       payId = jsonPayMethod.getString("payid");
       name = jsonPayMethod.getString("name");
       url = jsonPayMethod.getString("url");
       seq = jsonPayMethod.getInt("seq");
       show = jsonPayMethod.getString("show");
       switchState = jsonPayMethod.getString("sw");
   }

   public String getUrl() {
       return url;
   }

   public String getShow() {
       return show;
   }

   public String getPayId() {
       return payId;
   }

   public int getSeq() {
       return seq;
   }

   public String getName() {
       return name;
   }

   /**
    * Any show value other than the exact string "0" counts as visible, so "1", "2" and an empty
    * string all give true. The result is also stored in visible as a side effect.
    */
   public boolean isVisible() {
       visible = !show.equals("0");
       return visible;
   }

   /**
    * Matches the method to a stored card by its payId and takes one of four paths. With no stored
    * card, it inserts one built from the method. A stored ezpay card with a non-empty EZPayToken
    * is re-verified remotely. A stored icashpay card is re-queried without dialogs. Any other card
    * is refreshed from the method and its visibility is recorded. The two remote paths cast
    * context to Activity, so callers must pass an Activity.
    */
   public static void syncPayCard(final Context context, final PayMethod2 paymentMethod) {
       SharedPreferences preferences = context.getSharedPreferences("BankSetting", Context.MODE_PRIVATE);
       String token = preferences.getString("EZPayToken", "");
       PayCardStore store = new PayCardStore(context);
       store.open();
       PayCardBean thirdPayCard = store.getThirdPayCardByNum(paymentMethod.getPayId());
       if (thirdPayCard == null) {
           store.insertCard(PayCardBean.createFromThirdPay(paymentMethod));
       } else if ("ezpay".equals(thirdPayCard.getCardNum())
               && token.length() > 0) {
           // An ezpay card with an empty EZPayToken falls through to the generic update branch
           // below instead.
           bindEzPay((Activity) context, token);
       } else if ("icashpay".equals(thirdPayCard.getCardNum())) {
           bindIcashPay((Activity) context, false);
       } else {
           PayCardBean newBean = PayCardBean.fillFromThirdPay(thirdPayCard, paymentMethod);
           // fillFromThirdPay has already called isVisible(), which sets the visible field read here.
           newBean.setIsEnabled(paymentMethod.visible);
           store.updateCard(newBean);
           SharedPreferences sharedPreferences = context.getSharedPreferences("ThirdPaySetting", Context.MODE_PRIVATE);
           // Records visibility under the payId in ThirdPaySetting. syncAllPayments reads this key
           // right after this method returns, so a show value of "0" here leads to
           // disableThirdPay.
           sharedPreferences.edit().putBoolean(paymentMethod.getPayId(), paymentMethod.isVisible()).apply();
       }
       store.close();
   }

   /**
    * Only sets the preference to false; the stored card row is left unchanged.
    */
   public static void disableThirdPay(Context context, PayMethod2 paymentMethod) {
       SharedPreferences setting = context.getSharedPreferences("ThirdPaySetting", Context.MODE_PRIVATE);
       setting.edit().putBoolean(paymentMethod.getPayId(), false).apply();
   }

   /**
    * Returns whatever the store holds for card number ezpay. checkEzPay tests the result for null
    * before using it.
    */
   public static PayCardBean getEzPayCard(Context context) {
       PayCardStore store = new PayCardStore(context);
       store.open();
       PayCardBean payCard = store.getThirdPayCardByNum("ezpay");
       store.close();
       return payCard;
   }

   /**
    * Queries the binding for the given token in the background. A null result is ignored and a
    * status of "S" changes nothing. Any other status shows a dialog whose OK button unbinds ezpay
    * through unbindPayment.
    */
   public static void checkEzPayExpired(final Context ctx, String token) {
       EzPayQueryTask ezPayQueryTask = new EzPayQueryTask(new ResultCallback<EzPayQueryResult>() {
           @Override
           public void onResult(EzPayQueryResult ezPayQueryResult) {
               if (ezPayQueryResult != null) {
                   if (!"S".equals(ezPayQueryResult.getStatus())) {
                       // 綁定已失效，提示後解除綁定
                       DialogUtils.showSecondButtonDialog(ctx, ctx.getString(R.string.note), ctx.getString(R.string.mpay_ez_pay_binding_expired),
                               ctx.getString(R.string.ok), null, new DialogInterface.OnClickListener() {
                                   @Override
                                   public void onClick(DialogInterface dialogInterface, int i) {
                                       PayMethod2.unbindPayment(ctx, "ezpay");
                                       dialogInterface.dismiss();
                                   }
                               }, false, null, -1);
                   }
               }
           }
       });

       // Each call builds its own single-thread executor, so separate checks do not wait for one
       // another.
       ezPayQueryTask.executeOnExecutor(Executors.newSingleThreadExecutor(), ezPayQueryTask.new EzPayQueryParam(token));
   }

   /**
    * Sends the same query as checkEzPayExpired. On status "S" it copies the returned member id and
    * payment method, plus the given token, into the stored ezpay row and enables it. Any other
    * outcome changes nothing.
    */
   public static void bindEzPay(final Activity activity, final String token) {
       EzPayQueryTask ezPayQueryTask = new EzPayQueryTask(new ResultCallback<EzPayQueryResult>() {
           @Override
           public void onResult(EzPayQueryResult ezPayQueryResult) {
               if (ezPayQueryResult == null
                       || !"S".equals(ezPayQueryResult.getStatus())) {
                   return;
               }
               PayCardStore store = new PayCardStore(activity);
               store.open();
               PayCardBean ezPayCard = store.getThirdPayCardByNum("ezpay");
               ezPayCard.setCardKey(ezPayQueryResult.getMemberId());
               ezPayCard.setCardToken(token);
               ezPayCard.setPayMethod(ezPayQueryResult.getPaymentMethod());
               ezPayCard.setIsEnabled(true);
               store.updateCard(ezPayCard);
               store.close();
           }
       });

       ezPayQueryTask.executeOnExecutor(Executors.newSingleThreadExecutor(), ezPayQueryTask.new EzPayQueryParam(token));
   }

   /**
    * Does nothing when there is no ezpay row or the row is disabled. A stored token means a
    * binding exists, so it is re-verified. An empty token means the binding ids saved in
    * BankSetting are looked up instead.
    */
   public static void checkEzPay(Context context) {
       PayCardBean payCard = getEzPayCard(context);
       if (payCard == null || !payCard.getIsEnabled()) {
           return;
       }

       if (payCard.getCardToken().length() > 0) {
           // 已經綁定過，先查看是否失效
           checkEzPayExpired(context, payCard.getCardToken());
       } else {
           // 尚未綁定過，查詢綁定的結果
           bindEzPayMember(context);
       }
   }

   /**
    * Both EZPayMemberId and EZPayIntendId must be non-empty in BankSetting, otherwise no query is
    * sent. The result is accepted only when its result code is 1 and its token is not the literal
    * text "null".
    */
   public static void bindEzPayMember(final Context context) {
       String ezPayMemberId = context.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).getString("EZPayMemberId", "");
       String ezPayIntendId = context.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).getString("EZPayIntendId", "");
       if (ezPayMemberId.length() <= 0
               || ezPayIntendId.length() <= 0) {
           return;
       }

       EzPayMemberQueryTask ezPayMemberQuery = new EzPayMemberQueryTask(new ResultCallback<EzPayMemberResult>() {
           @Override
           public void onResult(EzPayMemberResult ezPayMemberResult) {
               if (ezPayMemberResult == null || ezPayMemberResult.getResultCode() != 1 || "null".equals(ezPayMemberResult.getToken())) {
                   return;
               }
               PayCardStore store = new PayCardStore(context);
               store.open();
               PayCardBean ezPayCard = store.getThirdPayCardByNum("ezpay");
               // The card key comes from the preference value, not from the query result, unlike
               // in bindEzPay.
               ezPayCard.setCardKey(ezPayMemberId);
               ezPayCard.setCardToken(ezPayMemberResult.getToken());
               ezPayCard.setPayMethod(ezPayMemberResult.getPayMethod());
               ezPayCard.setIsEnabled(true);
               store.updateCard(ezPayCard);
               store.close();

               // Verifies the newly stored token straight away, so a binding that is already
               // invalid brings up the expiry dialog in the same pass.
               checkEzPayExpired(context, ezPayMemberResult.getToken());
           }
       });

       ezPayMemberQuery.executeOnExecutor(Executors.newSingleThreadExecutor(),
               ezPayMemberQuery.new EzPayMemberParam(ezPayMemberId, ezPayIntendId));
   }

   /**
    * Reads the token from the stored icashpay row synchronously before the task starts, so callers
    * may blank the row right after this returns. The confirmation dialog appears only when the
    * task's reply is non-null. The store is not touched here.
    */
   public static void cancelIcashBinding(final Context context) {
       String token = getIcashCard(context).getCardToken();
       TokenCancelTask tokenCancelTask = new TokenCancelTask(new ResultCallback<String>() {
           @Override
           public void onResult(String reply) {
               if (reply != null) {
                   DialogUtils.showGravityDialog(context, context.getString(R.string.note), context.getString(R.string.mpay_icash_pay_binding_cancel),
                           -1, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialogInterface, int i) {
                                   dialogInterface.dismiss();
                               }
                           });
               }
           }
       });
       tokenCancelTask.executeOnExecutor(Executors.newSingleThreadExecutor(), tokenCancelTask.new TokenArg(token));
   }

   /**
    * Chains two tasks. The first looks up the binding for the PxPayToken in BankSetting. Only a
    * non-null result starts the unbind task, which is given the unbind token from that result.
    */
   public static void cancelPxBinding(final TaxiApp app, final Context context) {
       PxBindingQueryTask pxQuery = new PxBindingQueryTask(app, new ResultCallback<PxBindingResult>() {
           @Override
           public void onResult(final PxBindingResult pxBindingResult) {
               if (pxBindingResult != null) {
                  PxUnbindTask unbindTask = new PxUnbindTask(app, new ResultCallback<Boolean>() {
                           @Override
                           public void onResult(Boolean ok) {
                               // PxPayToken is cleared whatever ok is; the dialog only confirms a
                               // successful unbind.
                               SharedPreferences bankSetting = context.getSharedPreferences("BankSetting", Context.MODE_PRIVATE);
                               bankSetting.edit().putString("PxPayToken", "").apply();
                               if (ok) {
                                   DialogUtils.showGravityDialog(context, context.getString(R.string.note), context.getString(R.string.mpay_px_pay_binding_cancel),
                                           -1, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialogInterface, int i) {
                                                   dialogInterface.dismiss();
                                               }
                                           });
                               }
                           }
                       });
                   unbindTask.executeOnExecutor(Executors.newSingleThreadExecutor(),
                           unbindTask.new PxUnbindParam(pxBindingResult.getUnbindToken()));
               }
           }
       });

       SharedPreferences bankSetting = context.getSharedPreferences("BankSetting", Context.MODE_PRIVATE);
       // The token is read on the calling thread before the query runs, and an empty string is
       // sent as it is.
       String token = bankSetting.getString("PxPayToken", "");
       pxQuery.executeOnExecutor(Executors.newSingleThreadExecutor(), pxQuery.new PxBindingParam(token));
   }

   public static PayCardBean getIcashCard(Context context) {
       PayCardStore store = new PayCardStore(context);
       store.open();
       PayCardBean payCard = store.getThirdPayCardByNum("icashpay");
       store.close();
       return payCard;
   }

   /**
    * showDialog turns on the waiting indicator and the result dialogs. Both result dialogs finish
    * the activity when dismissed, which requires context to be a BaseActivity. syncPayCard passes
    * false, so a background sync shows nothing and never finishes the activity.
    */
   public static void bindIcashPay(final Activity context, final boolean showDialog) {
       if (showDialog) {
           DialogUtils.showWaiting(context);
       }

       final TaxiApp app = (TaxiApp) context.getApplicationContext();
       IcashQueryTask icashQuery = new IcashQueryTask(app, new ResultCallback<String>() {
           @Override
           public void onResult(String token) {
               if (showDialog) {
                   DialogUtils.dismissProgress();
               }

               // A non-null, non-empty token means the binding succeeded. The icashpay row gets
               // the app's phone number as its key, stores the token and is enabled.
               if (token != null && token.length() > 0) {
                   PayCardStore store = new PayCardStore(context);
                   store.open();
                   PayCardBean icashCard = store.getThirdPayCardByNum("icashpay");
                   icashCard.setCardKey(app.getPhone());
                   icashCard.setCardToken(token);
                   icashCard.setIsEnabled(true);
                   store.updateCard(icashCard);
                   store.close();

                   if (showDialog) {
                       DialogUtils.showGravityDialog(context, context.getString(R.string.note), context.getString(R.string.mpay_icash_pay_binding_success),
                               -1, context.getString(R.string.iknow), (DialogInterface.OnClickListener) (dialog, which) -> {
                                   dialog.dismiss();
                                   ((BaseActivity) context).finish();
                               });
                   }
               } else {
                   // A null or empty token blanks the icashpay row. unbindPayment also starts a
                   // remote cancel if the row still holds a token at that moment.
                   unbindPayment(context, "icashpay");

                   if (showDialog) {
                       DialogUtils.showGravityDialog(context, context.getString(R.string.note), context.getString(R.string.mpay_icash_pay_binding_fail),
                               -1, context.getString(R.string.iknow), (DialogInterface.OnClickListener) (dialog, which) -> {
                                   dialog.dismiss();
                                   ((BaseActivity) context).finish();
                               });
                   }
               }
           }
       });

       icashQuery.executeOnExecutor(Executors.newSingleThreadExecutor());
   }

   public static void refreshPxToken(TaxiApp app, Context context) {
       fetchPxToken(app, context);
   }

   /**
    * Does nothing when the app has no push token. A null result leaves PxPayToken untouched, the
    * literal text "null" clears it, and any other value is stored. commit writes synchronously
    * instead of deferring like apply.
    */
   public static void fetchPxToken(final TaxiApp app, final Context context) {
       if (app.getPushToken() != null && app.getPushToken().length() > 0) {
           new PxTokenFetchTask(app, result -> {
               if (result != null) {
                   if (!result.equals("null")) {
                       context.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).edit().putString("PxPayToken", result).commit();
                   } else {
                       context.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).edit().putString("PxPayToken", "").commit();
                   }
               }
           }).executeOnExecutor(Executors.newSingleThreadExecutor());
       }
   }

   /**
    * payMethod selects the row: "ezpay", "icashpay", or the localized text of
    * R.string.mpay_px_pay, which maps to row pxpay2. Card key, token and pay method are blanked,
    * but the enabled flag is left as it was. For ezpay the three EZPay keys in BankSetting are
    * removed as well.
    */
   public static void unbindPayment(final Context context, String payMethod) {
       PayCardStore store = new PayCardStore(context);
       store.open();
       PayCardBean updatePayCard = null;

       if (payMethod.equals("ezpay")) {
           updatePayCard = store.getThirdPayCardByNum("ezpay");
       } else if (payMethod.equals("icashpay")) {
           updatePayCard = store.getThirdPayCardByNum("icashpay");

           // The remote cancel must start before the row is blanked below. cancelIcashBinding
           // reads the token from the stored row when it is called, and after the update it would
           // read an empty string.
           if (getIcashCard(context) != null
                   && getIcashCard(context).getCardToken() != null
                   && getIcashCard(context).getCardToken().length() > 0) {
               cancelIcashBinding(context);
           }
       } else if (payMethod.equals(context.getString(R.string.mpay_px_pay))) {
           // cancelPxBinding takes its token from BankSetting, not from this row, so its order
           // relative to the update below does not affect it.
           updatePayCard = store.getThirdPayCardByNum("pxpay2");
           // 取消PXPay的綁定
           cancelPxBinding((TaxiApp) context.getApplicationContext(), context);
       }

       updatePayCard.setCardKey("");
       updatePayCard.setCardToken("");
       updatePayCard.setPayMethod("");
       store.updateCard(updatePayCard);
       store.close();

       if (payMethod.equals("ezpay")) {
           SharedPreferences bankSetting = context.getSharedPreferences("BankSetting", Context.MODE_PRIVATE);
           // Each removal is committed on its own, and all three keys end up removed.
           bankSetting.edit().remove("EZPayToken").commit();
           bankSetting.edit().remove("EZPayMemberId").commit();
           bankSetting.edit().remove("EZPayIntendId").commit();
       }
   }

   /**
    * Keeps one store open while pruning: rows of type ANDROIDPAY are deleted, and so are rows that
    * match none of the session's pay methods. Each method is then synced. Remote checks start only
    * after the loop has finished and the store is closed.
    */
   public static void syncAllPayments(final Activity context) {
       TaxiApp app = (TaxiApp) context.getApplicationContext();

       SharedPreferences settings = context.getSharedPreferences("ThirdPaySetting", Context.MODE_PRIVATE);

       PayCardStore cardStore = new PayCardStore(context);
       cardStore.open();
       cardStore.deleteCardsByType("ANDROIDPAY");
       cardStore.deleteCardsExcept(app.getSessionState().getPayMethods());

       for (PayMethod2 paymentMethod : app.getSessionState().getPayMethods()) {
           try {
               syncPayCard(context, paymentMethod);

               // Reads the value that syncPayCard may just have written. On the update path, show
               // "0" writes false, so disableThirdPay runs, while show "1" writes true and the
               // method stays on. The ezpay and icashpay remote paths write nothing, so an unset
               // key defaults to false and the method is disabled.
               if (!settings.getBoolean(paymentMethod.getPayId(), false)) {
                   disableThirdPay(context, paymentMethod);
               }
           } catch (Exception e) {
               ErrorLogger.log(e);
           }
       }
       cardStore.close();

       // Passing null means nothing extra runs after the readiness callback.
       initTapPay(context, null);
       checkEzPay(context);
       refreshPxToken(app, context);
   }

   /**
    * Initializes the card SDK on the production server with the app id and key taken from
    * resources. It then hands four card types and two auth methods to a config object and
    * registers a readiness callback. Integer.valueOf throws NumberFormatException if tappay_app_id
    * is not numeric.
    */
   public static void initTapPay(final Activity activity, final Runnable onInitRun) {
       TapPayInitializer.initialize(activity,
               Integer.valueOf(activity.getString(R.string.tappay_app_id)),
               activity.getString(R.string.tappay_app_key),
               TPDServerType.Production);

       TPDCard.CardType[] cardTypes = {TPDCard.CardType.Visa, TPDCard.CardType.MasterCard, TPDCard.CardType.JCB, TPDCard.CardType.AmericanExpress};
       TPDCard.AuthMethod[] authMethods = {TPDCard.AuthMethod.PanOnly, TPDCard.AuthMethod.Cryptogram3DS};
       tech.velreto.tpdirect.api.b_2 config = new tech.velreto.tpdirect.api.b_2();
       config.f(cardTypes);
       config.e(authMethods);
       config.d("車資");

       TapPayCardConfig cardConfig = new TapPayCardConfig();
       cardConfig.setPhoneNumberRequired(false);
       cardConfig.setShippingAddressRequired(false);
       cardConfig.setEmailRequired(false);

       tech.velreto.tpdirect.api.a merchant = new tech.velreto.tpdirect.api.a(activity, config, cardConfig);

       merchant.j(new AuthResultCallback() {
           @Override
           public void onResult(boolean isReady, String message) {
               SharedPreferences settings = activity.getSharedPreferences("ThirdPaySetting", Context.MODE_PRIVATE);
               // The androidpay preference is set to true on every callback, whether the device is
               // ready or not.
               settings.edit().putBoolean("androidpay", true).apply();

               SharedPreferences local = activity.getSharedPreferences("BankSetting", Context.MODE_PRIVATE);
               final String selectedCardId = local.getString("id", "");

               PayCardStore cardStore = new PayCardStore(activity);
               cardStore.open();
               // When ready, a missing androidpay row is inserted with sorting 99 and the 3D check
               // on, and an existing row is re-enabled.
               if (isReady) {
                   PayCardBean card = cardStore.getThirdPayCardByNum("androidpay");
                   if (card == null) {
                       PayCardBean newCard = new PayCardBean();
                       newCard.setCardType("ThirdPay");
                       newCard.setCardNum("androidpay");
                       newCard.setCardLimitDate("");
                       newCard.setCardAuthNum("");
                       newCard.setEncodeNum("");
                       newCard.setCardPass("");
                       newCard.setMemoInfo("Google Pay");
                       newCard.setBankName("");
                       newCard.setSorting(99);
                       newCard.setIs3dChecked(true);
                       newCard.setCardToken("");
                       newCard.setCardKey("");
                       newCard.setIsEnabled(true);
                       cardStore.insertCard(newCard);

                       // Only a newly inserted row triggers a default selection, and only when no
                       // card id is saved yet. The first card from listCardsExcludingType("") then
                       // becomes the selection.
                       if (selectedCardId.equals("")) {
                           ArrayList<PayCardBean> cards = cardStore.listCardsExcludingType("");
                           local.edit().putString("id", cards.get(0).getId()).apply();
                       }
                   } else {
                       card.setIsEnabled(true);
                       cardStore.updateCard(card);
                   }
               } else {
                   // When not ready, the row is deleted. If the saved selection no longer
                   // resolves, it falls back to the first remaining card, or to an empty id when
                   // no cards remain.
                   PayBasicBean card = cardStore.getThirdPayCardByNum("androidpay");
                   if (card != null) {
                       cardStore.deleteCard(card.getId());

                       if (cardStore.getCardById(selectedCardId) == null) {
                           ArrayList<PayCardBean> cards = cardStore.listCardsExcludingType("");
                           if (cards.size() > 0) {
                               local.edit().putString("id", cards.get(0).getId()).apply();
                           } else {
                               local.edit().putString("id", "").apply();
                           }
                       }
                   }
               }

               cardStore.close();

               // The caller's follow-up runs after the store is closed, on both branches.
               if (onInitRun != null) {
                   onInitRun.run();
               }
           }
       });
   }
}
