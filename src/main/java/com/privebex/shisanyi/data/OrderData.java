/*
 * Holds one order as Gson parses it from JSON: the product and house it refers to, prices and
 * deposit, the rental period, order and payment states, service booking details, a coupon, tenant
 * contact data, addresses and several timestamps. Every field is filled from its @SerializedName
 * key by reflection, bypassing the setters, and each accessor only reads or replaces one field.
 * Rental fields and service fields sit side by side, and a key missing from the reply leaves its
 * field at null, 0 or false. No method derives one value from another; totals such as priceSum and
 * orderPrice arrive ready-made in the JSON.
 */
package com.privebex.shisanyi.data;

import com.google.gson.annotations.SerializedName;

/**
 * Uses the implicit no-argument constructor, which Gson calls before it sets the fields.
 */
public class OrderData {
    /**
     * id is the record key; orderNum, transactionId, serviceId, couponId and addressId are further
     * string references, all kept exactly as received without parsing.
     */
    @SerializedName("id")
    private String id; // 下单信息标识

    @SerializedName("userId")
    private String userId; // 用户标识

    @SerializedName("houseName")
    private String houseName; // 产品名称

    @SerializedName("mainPic")
    private String mainPic; // 主图

    @SerializedName("picture")
    private String picture; // 轮播图

    /**
     * type, houseModel, unit and the state and pay fields below are bare int codes with no meaning
     * attached here, and a missing key reads as 0, the same as a real code of 0.
     */
    @SerializedName("type")
    private int type; // 产品类别

    @SerializedName("houseModel")
    private int houseModel; // 户型

    @SerializedName("identifier")
    private String identifier; // 房源标识

    /**
     * price, priceSum, rentPrice, depositPrice and the other money fields are ints: Gson rejects a
     * JSON value with a fraction or beyond int range and fails the whole parse instead of
     * rounding, and sums done by callers can wrap, since 2000000000 plus 200000000 gives
     * -2094967296.
     */
    @SerializedName("price")
    private int price; // 产品价格

    @SerializedName("unit")
    private int unit; // 单位

    @SerializedName("priceSum")
    private int priceSum; // 产品总价

    @SerializedName("rentPrice")
    private int rentPrice; // 房屋租金

    @SerializedName("rentState")
    private int rentState; // 房屋租金状态

    @SerializedName("depositPrice")
    private int depositPrice; // 房屋保证金

    /**
     * monthNum and dayNum are separate counts; nothing here converts days to months or checks that
     * either is non-negative.
     */
    @SerializedName("monthNum")
    private int monthNum; // 月份数量

    @SerializedName("dayNum")
    private int dayNum; // 日期数量

    /**
     * startTime, endTime and effectiveTime are ints, unlike the long stamp fields, so they cannot
     * hold anything past 2147483647; a millisecond epoch such as 1700000000000 would make Gson
     * throw rather than truncate.
     */
    @SerializedName("startTime")
    private int startTime; // 房屋租期：开始时间

    @SerializedName("endTime")
    private int endTime; // 房屋租期：结束时间

    @SerializedName("effectiveTime")
    private int effectiveTime; // 房屋租期：有效时间

    @SerializedName("orderState")
    private int orderState; // 订单状态

    @SerializedName("payState")
    private int payState; // 支付状态

    @SerializedName("payType")
    private int payType; // 支付方式

    @SerializedName("transactionId")
    private String transactionId; // 交易号

    @SerializedName("serviceId")
    private String serviceId; // 服务编号标识

    /**
     * serviceNum and serviceSurplusNum come from separate keys and are not reconciled here; the
     * class does not enforce that one stays within the other.
     */
    @SerializedName("serviceNum")
    private int serviceNum; // 剩余服务数

    @SerializedName("serviceSurplusNum")
    private int serviceSurplusNum; // 服务可显示的剩余数

    /**
     * The four is-prefixed booleans keep that prefix in their JSON keys, while their setters drop
     * it: setBackDeposit, setRange, setHaveRenewal and setService.
     */
    @SerializedName("isBackDeposit")
    private boolean isBackDeposit; // 是否退回保证金

    @SerializedName("isRange")
    private boolean isRange; // 是否可预约维保上门时间

    @SerializedName("isHaveRenewal")
    private boolean isHaveRenewal; // 是否有续租订单

    @SerializedName("isService")
    private boolean isService; // 是否是售后产品

    @SerializedName("serviceType")
    private int serviceType; // 售后产品类型

    @SerializedName("serviceName")
    private String serviceName; // 售后产品名称

    @SerializedName("serviceAddress")
    private String serviceAddress; // 上门地址

    /**
     * serviceStamp and serviceMoment are stored apart, one a long and one an int; combining a date
     * with a time slot is left to callers.
     */
    @SerializedName("serviceStamp")
    private long serviceStamp; // 维保的时间戳

    @SerializedName("serviceMoment")
    private int serviceMoment; // 维保的时刻

    @SerializedName("couponId")
    private String couponId; // 优惠券标识

    /**
     * couponValue is an int like the prices, and this class never subtracts it from priceSum or
     * orderPrice.
     */
    @SerializedName("couponValue")
    private int couponValue; // 优惠券面额

    @SerializedName("zhima")
    private boolean zhima; // 是否使用了芝麻信用

    /**
     * name, idCard and phone are held as plain strings exactly as received; no format check is
     * made on the identity number or the phone.
     */
    @SerializedName("name")
    private String name; // 承租人名字

    @SerializedName("idCard")
    private String idCard; // 身份证号码

    @SerializedName("phone")
    private String phone; // 联系方式

    /**
     * createStamp, stayStamp, serviceStamp and withdrawStamp are longs, so millisecond epoch
     * values fit; the class itself does not fix their unit.
     */
    @SerializedName("createStamp")
    private long createStamp; // 创建时间戳

    @SerializedName("stayStamp")
    private long stayStamp; // 剩余最大时间戳

    /**
     * serviceTime is a separate int from serviceMoment and serviceStamp, and nothing here keeps
     * them consistent.
     */
    @SerializedName("serviceTime")
    private int serviceTime; // 服务上门时间

    /**
     * packageType is a boolean, so a JSON number here makes Gson fail, while a JSON string is read
     * with Boolean.parseBoolean and gives true only for "true" in any letter case.
     */
    @SerializedName("packageType")
    private boolean packageType; // 套餐类型

    /**
     * orderPrice and priceSum are independent ints; neither is computed from price, unit, monthNum
     * or couponValue here.
     */
    @SerializedName("orderPrice")
    private int orderPrice; // 订单总价

    /**
     * addressId, myAddLocation, myAddName and myAddPhone describe one chosen address, while
     * myAddress and serviceAddress are two more address strings; the class keeps all of them
     * independent.
     */
    @SerializedName("addressId")
    private String addressId; // 地址编号标识

    @SerializedName("myAddLocation")
    private String myAddLocation; // 售后地址

    @SerializedName("myAddName")
    private String myAddName; // 售后接受上门人员姓名

    @SerializedName("myAddPhone")
    private String myAddPhone; // 售后接受上门人员联系方式

    @SerializedName("orderNum")
    private String orderNum; // 订单号

    @SerializedName("myAddress")
    private String myAddress; // 系统默认售后地址

    @SerializedName("servicePrice")
    private int servicePrice; // 服务价格

    @SerializedName("withdrawStamp")
    private long withdrawStamp; // 退租时间戳

    @SerializedName("invoiceState")
    private int invoiceState; // 开票状态

    public long getWithdrawStamp() {
        return withdrawStamp;
    }

    public String getMyAddName() {
        return myAddName;
    }

    public String getMyAddPhone() {
        return myAddPhone;
    }

    public void setMyAddName(String myAddName) {
        this.myAddName = myAddName;
    }

    public void setMyAddPhone(String myAddPhone) {
        this.myAddPhone = myAddPhone;
    }

    public void setWithdrawStamp(long withdrawStamp) {
        this.withdrawStamp = withdrawStamp;
    }

    public int getServiceTime() {
        return serviceTime;
    }

    public void setServicePrice(int servicePrice) {
        this.servicePrice = servicePrice;
    }

    public int getServicePrice() {
        return servicePrice;
    }

    public String getMyAddLocation() {
        return myAddLocation;
    }

    public void setMyAddLocation(String myAddLocation) {
        this.myAddLocation = myAddLocation;
    }

    public String getMyAddress() {
        return myAddress;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setMyAddress(String myAddress) {
        this.myAddress = myAddress;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setServiceTime(int serviceTime) {
        this.serviceTime = serviceTime;
    }

    public int getOrderPrice() {
        return orderPrice;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setOrderPrice(int orderPrice) {
        this.orderPrice = orderPrice;
    }

    public boolean isPackageType() {
        return packageType;
    }

    public void setPackageType(boolean packageType) {
        this.packageType = packageType;
    }

    public long getStayStamp() {
        return stayStamp;
    }

    public void setStayStamp(long stayStamp) {
        this.stayStamp = stayStamp;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public int getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(int couponValue) {
        this.couponValue = couponValue;
    }

    public int getMonthNum() {
        return monthNum;
    }

    public void setMonthNum(int monthNum) {
        this.monthNum = monthNum;
    }

    public int getDayNum() {
        return dayNum;
    }

    public void setDayNum(int dayNum) {
        this.dayNum = dayNum;
    }

    public long getCreateStamp() {
        return createStamp;
    }

    public void setCreateStamp(long createStamp) {
        this.createStamp = createStamp;
    }

    public int getServiceMoment() {
        return serviceMoment;
    }

    public void setServiceMoment(int serviceMoment) {
        this.serviceMoment = serviceMoment;
    }

    public long getServiceStamp() {
        return serviceStamp;
    }

    public void setServiceStamp(long serviceStamp) {
        this.serviceStamp = serviceStamp;
    }

    public String getServiceAddress() {
        return serviceAddress;
    }

    public void setServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public int getServiceSurplusNum() {
        return serviceSurplusNum;
    }

    public void setServiceSurplusNum(int serviceSurplusNum) {
        this.serviceSurplusNum = serviceSurplusNum;
    }

    public boolean isService() {
        return isService;
    }

    public void setService(boolean service) {
        isService = service;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public int getServiceNum() {
        return serviceNum;
    }

    public void setServiceNum(int serviceNum) {
        this.serviceNum = serviceNum;
    }

    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public int getRentState() {
        return rentState;
    }

    public void setRentState(int rentState) {
        this.rentState = rentState;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public int getPriceSum() {
        return priceSum;
    }

    public void setPriceSum(int priceSum) {
        this.priceSum = priceSum;
    }

    public int getRentPrice() {
        return rentPrice;
    }

    public void setRentPrice(int rentPrice) {
        this.rentPrice = rentPrice;
    }

    public int getDepositPrice() {
        return depositPrice;
    }

    public void setDepositPrice(int depositPrice) {
        this.depositPrice = depositPrice;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getHouseModel() {
        return houseModel;
    }

    public void setHouseModel(int houseModel) {
        this.houseModel = houseModel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getMainPic() {
        return mainPic;
    }

    public void setMainPic(String mainPic) {
        this.mainPic = mainPic;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isBackDeposit() {
        return isBackDeposit;
    }

    public void setBackDeposit(boolean backDeposit) {
        isBackDeposit = backDeposit;
    }

    public boolean isRange() {
        return isRange;
    }

    public void setRange(boolean range) {
        isRange = range;
    }

    public boolean isHaveRenewal() {
        return isHaveRenewal;
    }

    public void setHaveRenewal(boolean haveRenewal) {
        isHaveRenewal = haveRenewal;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(int effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public boolean isZhima() {
        return zhima;
    }

    public void setZhima(boolean zhima) {
        this.zhima = zhima;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getInvoiceState() {
        return invoiceState;
    }

    public void setInvoiceState(int invoiceState) {
        this.invoiceState = invoiceState;
    }
}
