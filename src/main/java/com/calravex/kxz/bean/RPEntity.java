/*
 * Holds a parsed server reply as a status code, an info string and a nested DataBean, filled by
 * Gson in RPCallback. DataBean carries two parallel sets of nickname, avatar and invate_gift
 * values, one prefixed r_ and one npc_. Gson matches JSON keys to field names, so renaming a field
 * here breaks the mapping for that key.
 */
package com.calravex.kxz.bean;

public class RPEntity {
    /**
     * RPCallback builds this object only when the JSON status is nonzero, so an instance parsed
     * there never holds 0.
     */
    private int status;
    private String info;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String r_nickname;
        private String r_avatar;
        /**
         * Parsed as a double, so a fractional JSON number is kept; a missing key leaves 0.0.
         */
        private double r_invate_gift;
        private String npc_nickname;
        private String npc_avatar;
        private double npc_invate_gift;

        public String getR_nickname() {
            return r_nickname;
        }

        public void setR_nickname(String r_nickname) {
            this.r_nickname = r_nickname;
        }

        public String getR_avatar() {
            return r_avatar;
        }

        public void setR_avatar(String r_avatar) {
            this.r_avatar = r_avatar;
        }

        public double getR_invate_gift() {
            return r_invate_gift;
        }

        public void setR_invate_gift(double r_invate_gift) {
            this.r_invate_gift = r_invate_gift;
        }

        public String getNpc_nickname() {
            return npc_nickname;
        }

        public void setNpc_nickname(String npc_nickname) {
            this.npc_nickname = npc_nickname;
        }

        public String getNpc_avatar() {
            return npc_avatar;
        }

        public void setNpc_avatar(String npc_avatar) {
            this.npc_avatar = npc_avatar;
        }

        public double getNpc_invate_gift() {
            return npc_invate_gift;
        }

        public void setNpc_invate_gift(double npc_invate_gift) {
            this.npc_invate_gift = npc_invate_gift;
        }
    }
}
