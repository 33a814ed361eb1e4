/*
 * Device registration. Resquest pairs the device token with an app token, and Response, a
 * non-static inner class, returns Result, Message and a string Data.
 */
package br.coop.unimed.cooperado.entity;

public class PostRegistrarDeviceEntity {
    public static class Resquest {
        public String deviceToken;
        public String appToken;

        public Resquest(String deviceToken, String appToken) {
            this.deviceToken = deviceToken;
            this.appToken = appToken;
        }
    }
    public class Response {
        public int Result;
        public String Message;
        public String Data;
    }
}
