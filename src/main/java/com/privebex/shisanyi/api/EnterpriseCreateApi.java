package com.privebex.shisanyi.api;

import com.privebex.shisanyi.data.BaseData;

import i.a.g_2;
import n.s.h_2;
import n.s.l_2;
import n.s.q_2;

/**
 * 企业入驻接口
 */
public interface EnterpriseCreateApi {

    /**
     * realName goes out as "name", companyName as "company" and idCardOrLicenceNo as "idCard"; the
     * card images are strings.
     */
    @l_2("operate/enterprise/create")
    g_2<BaseData> createEnterprise(@h_2("Cookie") String jsessionId, @q_2("city") String city,
                                   @q_2("name") String realName, @q_2("idCardFront") String idCardFront,
                                   @q_2("idCardBack") String idCardBack, @q_2("company") String companyName,
                                   @q_2("idCard") String idCardOrLicenceNo);
}
