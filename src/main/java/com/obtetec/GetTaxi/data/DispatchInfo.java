/*
 * Holds the state of one taxi request while it is being set up. This covers the offered
 * businesses, with the chosen business, condition and pay method tracked as indices, plus the
 * trip's address points and the chosen coupon, card, signing, tip, fees and messages. The indices
 * form a chain: getCurrentBusiness picks from the business list, getCurrentCondition picks from
 * that business's conditions, and getCurrentPayMethod picks from that condition's pay methods. So
 * setBusiness must run before the first two are read. The object is Serializable with default
 * serialization, and preFare is transient.
 */
package com.obtetec.GetTaxi.data;

import com.obtetec.GetTaxi.bean.DriverCannedMsg;
import com.obtetec.GetTaxi.bean.Offset;
import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.GetTaxi.bean.PayCouponBean;
import com.obtetec.GetTaxi.bean.PaySigningBean;
import com.obtetec.GetTaxi.bean.PpeNegoMsgBean;
import com.obtetec.GetTaxi.bean.ServiceFee;
import com.obtetec.GetTaxi.ws.StopMission;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchInfo
  implements Serializable
{
  private long cancelStopTime;
  private ArrayList<Business> business = null;
  private int businessIndex = 0;
  private PayCardBean creditCard = null;
  private PayCardBean reimburseCardBean;
  private boolean creditCardBonus = false;
  private HashMap<String, DriverCannedMsg> driverText = new HashMap<>();
  private String extraMessage = "";
  private String extraMessageCallcar;
  private String extraMessageHail;
  private String setId;
  private String isCarCallAgent;
  private String jsonBookInfo;
  private Offset offset;
  private long latecancelStopTime;
  private PaySigningBean signing = null;
  private PaySigningBean reimburseSigning;
  private ServiceFee serviceFee;
  private PpeNegoMsgBean nego = null;
  /**
   * One list holds all trip points: the origin at index 0, the destination at the last index, and
   * any mid-points in between. Slot 0 may hold null when a destination was set before any origin.
   */
  private ArrayList<Address> point;
  private int payMethodIndex = 0;
  private PayCouponBean coupon = null;
  private long noshowStopTime;
  private HashMap<String, StopMission> stopMissions;
  private int selectedPayTabPosition = 0;
  private int conditionIndex = 0;
  private int tip = 0;
  private boolean isGpsEnable;
  private boolean isOffsetEnable;
  private String businessForm = null;
  /**
   * Being transient, this is null on any DispatchInfo read back from a serialized stream.
   */
  public transient PreFare preFare;
  private String pxpayToken;
  /**
   * The fixed-fare request is kept as JSON text and parsed again on read, so only a String goes
   * into the serialized form.
   */
  private String fixFareRequest;

  /**
   * The point list starts with room for an origin and a destination. The business list stays null
   * until setBusiness is called.
   */
  public DispatchInfo()
  {
    this.tip = 0;
    this.point = new ArrayList<>(2);
    this.preFare = null;
    this.setId = "0";
    this.isCarCallAgent = "0";
    this.jsonBookInfo = null;
    this.serviceFee = null;
    this.isGpsEnable = false;
    this.isOffsetEnable = false;
    this.pxpayToken = "";
    this.fixFareRequest = null;
  }

  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
  }

  private void writeObject(ObjectOutputStream out)
    throws IOException
  {
    out.defaultWriteObject();
  }

  public PayCardBean getReimburseCardBean() {
    return reimburseCardBean;
  }

  public PaySigningBean getReimburseSigning() {
    return reimburseSigning;
  }

  /**
   * Pulls an index that is one step out of range back into range: -1 becomes 0, and an index equal
   * to the list size becomes size - 1. Example: index 3 with three businesses returns the business
   * at 2 and stores 2. The business list must be set first.
   */
  public final Business getCurrentBusiness()
  {
    if (this.businessIndex < 0)
    {
      this.businessIndex += 1;
    }
    else if ((this.business != null) && (this.businessIndex == this.business.size()))
    {
      this.businessIndex -= 1;
    }return this.business.get(this.businessIndex);
  }

  /**
   * Uses the same one-step clamp as getCurrentBusiness, but against the current business's
   * condition list. The stored index is corrected as a side effect.
   */
  public Condition getCurrentCondition()
  {
    if (this.conditionIndex < 0)
    {
      this.conditionIndex += 1;
    }
    else if (this.conditionIndex == getCurrentBusiness().getConditions().size())
    {
      this.conditionIndex -= 1;
    }return getCurrentBusiness().getConditionAt(this.conditionIndex);
  }

  public PayMethod getCurrentPayMethod()
  {
    // With no business list loaded, this returns a fresh PayMethod instead of walking the
    // business/condition chain.
    if (this.business == null)
      return new PayMethod();
    return getCurrentCondition().getPayMethod(this.payMethodIndex);
  }

  public int getSelectedPayTabPosition() {
    return this.selectedPayTabPosition;
  }

  public ServiceFee getServiceFee()
  {
    return this.serviceFee;
  }

  public String getSetId()
  {
    return this.setId;
  }

  public PaySigningBean getSigning()
  {
    return this.signing;
  }

  public StopMission getStopMission(String key)
  {
    return this.stopMissions.get(key);
  }

  public HashMap<String, StopMission> getStopMissions()
  {
    return this.stopMissions;
  }

  public int getTip()
  {
    return this.tip;
  }

  public boolean isGpsEnable() {
    return this.isGpsEnable;
  }

  public boolean isOffsetEnable() {
    return this.isOffsetEnable;
  }

  public void setBusiness(ArrayList<Business> businesses)
  {
    this.business = businesses;
  }

  /**
   * An out-of-range index, or a missing business list, resets the selection to the first business
   * and returns false.
   */
  public boolean selectBusiness(int index)
  {
    if ((index < 0) || (this.business == null) || (index >= this.business.size()))
    {
      this.businessIndex = 0;
      return false;
    }
    this.businessIndex = index;
    return true;
  }

  public void setCancelStopTime(long cancelStopTime)
  {
    this.cancelStopTime = cancelStopTime;
  }

  /**
   * Accepts indices from 0 to the condition count inclusive. A value equal to the count is stepped
   * back to the last condition on the next getCurrentCondition call.
   */
  public boolean selectCondition(int index)
  {
    if (this.business != null)
    {
      if ((index < 0) || (index > getCurrentBusiness().getConditions().size()))
      {
        this.conditionIndex = 0;
        return false;
      }
      this.conditionIndex = index;
      return true;
    }
    this.conditionIndex = 0;
    return false;
  }

  public void setCoupon(PayCouponBean coupon)
  {
    this.coupon = coupon;
  }

  public void setCreditCard(PayCardBean creditCard)
  {
    this.creditCard = creditCard;
  }

  public void setCreditCardBonus(boolean creditCardBonus)
  {
    this.creditCardBonus = creditCardBonus;
  }

  /**
   * A non-null address fills the last slot, or adds it, putting null in slot 0 if the list was
   * empty. A null address removes the last point only when at least two exist. Example: [A, B, C]
   * with null gives [A, B], so B becomes the destination.
   */
  public void updatePoint(Address destination)
  {
    if (destination != null)
      if (this.point.isEmpty())
      {
        this.point.add(null);
        this.point.add(destination);
      }
      else if (this.point.size() == 1)
      {
        this.point.add(destination);
      }
      else {
        this.point.set(this.point.size() - 1, destination);
      }
    else if (this.point.size() >= 2)
      this.point.remove(this.point.size() - 1);
  }

  public void setDriverText(HashMap<String, DriverCannedMsg> driverText)
  {
    this.driverText = driverText;
  }

  public void setExtraMessage(String extraMessage)
  {
    this.extraMessage = extraMessage;
  }

  public void setExtraMessageCallcar(String extraMessageCallcar)
  {
    this.extraMessageCallcar = extraMessageCallcar;
  }

  public void setExtraMessageHail(String extraMessageHail)
  {
    this.extraMessageHail = extraMessageHail;
  }

  /**
   * Linear search by bfleetId that returns the first match or -1. The business list must be set
   * first.
   */
  public final int indexOfBusiness(String bfleetId)
  {
    for (int i = 0; i < this.business.size(); i++)
      if (this.business.get(i).getBfleetId().equals(bfleetId))
        return i;
    return -1;
  }

  /**
   * Stores the request as text; getFixFareRequest parses it back.
   */
  public void setFixFareRequest(JSONObject request)
  {
    this.fixFareRequest = request.toString();
  }

  /**
   * Returns the first condition whose code matches, or -1. The code argument must be non-null,
   * because equals is called on it.
   */
  public final int indexOfCondition(Business business, String code)
  {
    ArrayList<Condition> conditions = business.getConditions();
    for (int i = 0; i < conditions.size(); i++)
      if (code.equals(conditions.get(i).getCode()))
        return i;
    return -1;
  }

  public void setGpsEnable(boolean enabled) {
    this.isGpsEnable = enabled;
  }

  /**
   * Matches on getPayUi and returns the first index found, or -1 when the condition has no pay
   * method of that type.
   */
  public final int indexOfPayMethod(Condition condition, int payUi)
  {
    ArrayList<PayMethod> payMethods = condition.getPayMethods();
    for (int i = 0; i < payMethods.size(); i++)
      if (payUi == payMethods.get(i).getPayUi())
        return i;
    return -1;
  }

  public void setCarCallAgent(String carCallAgent)
  {
    this.isCarCallAgent = carCallAgent;
  }

  public Business getBusiness(int index)
  {
    return this.business.get(index);
  }

  public void setJsonBookInfo(String jsonBookInfo)
  {
    this.jsonBookInfo = jsonBookInfo;
  }

  public ArrayList<Business> getBusinesses()
  {
    return this.business;
  }

  public void setLatecancelStopTime(long latecancelStopTime)
  {
    this.latecancelStopTime = latecancelStopTime;
  }

  public int getBusinessIndex()
  {
    return this.businessIndex;
  }

  public void setNego(PpeNegoMsgBean nego)
  {
    this.nego = nego;
  }

  public long getCancelStopTime()
  {
    return this.cancelStopTime;
  }

  public void setNoshowStopTime(long noshowStopTime)
  {
    this.noshowStopTime = noshowStopTime;
  }

  public PayCouponBean getCoupon()
  {
    return this.coupon;
  }

  public void setOffset(Offset offset)
  {
    this.offset = offset;
  }

  public PayCardBean getCreditCard()
  {
    return this.creditCard;
  }

  public void setOffsetEnable(boolean enabled)
  {
    this.isOffsetEnable = enabled;
  }

  public boolean isCreditCardBonus()
  {
    return this.creditCardBonus;
  }

  /**
   * Sets the origin at slot 0, adding the slot when the list is empty and replacing it otherwise,
   * so mid-points and the destination stay in place.
   */
  public void setOrigin(Address origin)
  {
    if (this.point.size() == 0)
      this.point.add(origin);
    else
      this.point.set(0, origin);
  }

  /**
   * With fewer than two points there is no destination, so a lone origin returns null rather than
   * being taken as the destination.
   */
  public Address getDestination()
  {
    if (this.point.size() < 2)
      return null;
    return this.point.get(this.point.size() - 1);
  }

  /**
   * Puts the address in the last slot after the origin, so mid-points stay; null leaves just the
   * origin. With no origin yet, index 0 is kept empty for it.
   */
  public void setDestination(Address destination)
  {
    if (destination != null && this.point.size() > 1) {
      this.point.set(this.point.size() - 1, destination);
      return;
    }
    while (this.point.size() > 1)
      this.point.remove(this.point.size() - 1);
    if (destination == null)
      return;
    if (this.point.size() == 0)
      this.point.add(null);
    this.point.add(destination);
  }

  /**
   * The index is checked against the pay methods of the current condition, so the business and the
   * condition should be selected before the pay method.
   */
  public boolean selectPayMethod(int index)
  {
    if ((index < 0) || (index >= getCurrentCondition().getPayMethods().size()))
    {
      this.payMethodIndex = 0;
      return false;
    }
    this.payMethodIndex = index;
    return true;
  }

  public HashMap<String, DriverCannedMsg> getDriverText() {
    return this.driverText;
  }

  /**
   * Replaces the list itself without copying it, so later point changes also show in the caller's
   * list.
   */
  public void setPoints(ArrayList<Address> points)
  {
    this.point = points;
  }

  public String getExtraMessage()
  {
    return this.extraMessage;
  }

  public void setPreFare(PreFare preFare)
  {
    this.preFare = preFare;
  }

  public String getExtraMessageCallcar()
  {
    return this.extraMessageCallcar;
  }

  public void setPxpayToken(String pxpayToken)
  {
    this.pxpayToken = pxpayToken;
  }

  public String getExtraMessageHail()
  {
    return this.extraMessageHail;
  }

  public void setReimburseCardBean(PayCardBean reimburseCardBean) {
    this.reimburseCardBean = reimburseCardBean;
  }

  /**
   * A null or empty stored text gives null. Otherwise a new JSONObject is parsed on each call, so
   * each caller gets its own object.
   */
  public JSONObject getFixFareRequest()
    throws JSONException
  {
    if ((this.fixFareRequest == null) || (this.fixFareRequest.length() <= 0)) {
      return null;
    }
    return new JSONObject(this.fixFareRequest);
  }

  public void setReimburseSigning(PaySigningBean reimburseSigning)
  {
    this.reimburseSigning = reimburseSigning;
  }

  public String getCarCallAgent()
  {
    return this.isCarCallAgent;
  }

  public void setSelectedPayTabPosition(int selectedPayTabPosition)
  {
    this.selectedPayTabPosition = selectedPayTabPosition;
  }

  public String getJsonBookInfo()
  {
    return this.jsonBookInfo;
  }

  public void setServiceFee(ServiceFee serviceFee)
  {
    this.serviceFee = serviceFee;
  }

  public long getLatecancelStopTime()
  {
    return this.latecancelStopTime;
  }

  public void setSigning(PaySigningBean signing)
  {
    this.signing = signing;
  }

  public PpeNegoMsgBean getNego()
  {
    return this.nego;
  }

  public void setStopMissions(HashMap<String, StopMission> stopMissions)
  {
    this.stopMissions = stopMissions;
  }

  public Offset getOffset()
  {
    return this.offset;
  }

  public void setTip(int tip)
  {
    this.tip = tip;
  }

  /**
   * This can return null even when points exist, because slot 0 holds null when a destination was
   * set before any origin.
   */
  public Address getOrigin() {
    if (this.point.size() == 0) {
      return null;
    }
    return this.point.get(0);
  }

  public int getPayMethodIndex() {
    return this.payMethodIndex;
  }

  public ArrayList<Address> getPoints() {
    return this.point;
  }

  public PreFare getPreFare() {
    return this.preFare;
  }

  public String getPxpayToken()
  {
    return this.pxpayToken;
  }
}
