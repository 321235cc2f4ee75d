package com.privebex.shisanyi.data;

/**
 * EventBus event: the address with this id was deleted.
 */
public class DeleteAddressData {
    private String deleteId;

    public DeleteAddressData(String deleteId) {
        this.deleteId = deleteId;
    }

    public String getDeleteId() {
        return deleteId;
    }
}
