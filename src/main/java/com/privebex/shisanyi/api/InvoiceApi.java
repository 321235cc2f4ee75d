package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.BillResultData;

/**
 * 发票接口
 */

public interface InvoiceApi {
    /**
     * Looks up one invoice by the apply id, sent as "applyId".
     */
    @n.s.e_2("person/invoice/get")
    i.a.g_2<BaseData<BillResultData>> getInvoice(@n.s.h_2("Cookie") String cookie, @n.s.q_2("applyId") String applyId);
}
