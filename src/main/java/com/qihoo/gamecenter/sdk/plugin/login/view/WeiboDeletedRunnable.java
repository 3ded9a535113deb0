package com.qihoo.gamecenter.sdk.plugin.login.view;

/**
 * A forgotten account leaves the list and the drop-down, and the inputs when they show it.
 */
class WeiboDeletedRunnable implements Runnable {
    private final LoginInputDialog owner;
    private final String name;

    WeiboDeletedRunnable(LoginInputDialog owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public void run() {
        owner.accountList.removeAccount(true, name);
        owner.dropDownAdapter.setData(new String[0], null);
        owner.initDropDownData();
        owner.updateDropDown(false);
        if (name.equals(owner.getAccountName())) {
            owner.clearNameInput();
            owner.pwdEditText.setText("");
        }
    }
}
