/*
 * Gson shape of the sign-in reply. In the tests status 0 means failure, and with status 1 a
 * signined of 1 shows the amount while 0 closes the dialog silently.
 */
package com.calravex.kxz.bean;

public class SignInResultEntity {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int signined;
        /**
         * Kept as a double, so 0.3 in the reply is read as 0.3.
         */
        private double amount;

        public int getSignined() {
            return signined;
        }

        public double getAmount() {
            return amount;
        }
    }
}
