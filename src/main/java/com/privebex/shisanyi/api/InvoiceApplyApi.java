package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

import i.a.g_2;
import n.s.h_2;
import n.s.l_2;
import n.s.q_2;

import java.util.ArrayList;

/**
 * 发票申请接口
 */
public interface InvoiceApplyApi {

    /**
     * orderNum is a list, so one call can cover several orders; taxPrice is an int.
     */
    @l_2("person/invoice/apply")
    g_2<BaseData> applyInvoice(@h_2("Cookie") String session, @q_2("orderNum") ArrayList<String> orderNum,
                               @q_2("name") String name, @q_2("taxNum") String taxNum,
                               @q_2("taxPrice") int taxPrice, @q_2("receiver") String receiver,
                               @q_2("phone") String phone, @q_2("address") String address);
}
