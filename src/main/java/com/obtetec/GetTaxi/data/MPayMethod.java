/*
 * Parses a payment-method JSON object into a list of method items plus several display texts. Each
 * key is read in its own try block, so a missing or wrongly typed key affects only that field.
 * That field then falls back to a built-in text, or to "" for needAmountDesc.
 */
package com.obtetec.GetTaxi.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 付款方式 MPayMethod
 *
 *  mainDescript
 *  normalTranc
 *  pollAmountDesc
 *  dataList       付款方式列表
 *  needAmountDesc
 *  needAcmountTransactDesc
 */
public class MPayMethod  implements Serializable {
    public ArrayList<MPayMethodItem> mMPayMethodItem;
    public String mMainDescript;
    public String mNormalTranc;
    public String mPollAmountDesc;
    public String mNeedAmountDesc;
    public String mNeedAcmountTransactDesc;


    public  MPayMethod(JSONObject data)
    {
        try {
            // If "dataList" is missing or fails to parse, mMPayMethodItem stays null rather than
            // becoming an empty list.
            mMPayMethodItem = MPayMethodItem.parseList(data.getJSONArray("dataList"));
        }catch (Exception ex){

        }

        try {
            mMainDescript = data.getString("mainDescript");
        }catch(Exception ex){
            mMainDescript = "搭星城車隊，不論路招或叫車，都可用178支付。不必掏卡、過卡、掏錢、找零，交易都在您手機上，安全、迅速、方便。\n步驟1: 選擇下列一種付費工具。\n步驟2: 掃QR碼或輸入司機代碼。";
        }


        try {
            mNormalTranc = data.getString("normalTranc");

        }catch (Exception ex){
            mNormalTranc = "付款授權中, 請稍後";
        }


        try {
            mPollAmountDesc = data.getString("pollAmountDesc");
        }catch(Exception ex ){
            mPollAmountDesc = "請提醒司機按9 再按2 輸入金額" ;
        }


        try {
            mNeedAmountDesc = data.getString("needAmountDesc");
        }catch (Exception ex ){
            mNeedAmountDesc = "";
        }

        try{
            mNeedAcmountTransactDesc = data.getString("needAcmountTransactDesc");

        }catch (Exception ex){
            mNeedAcmountTransactDesc = "先請司機輸入金額後, 再等待付款授權完" ;
        }

    }
}
