/*
 * Holds one notification's title, message, date, action code and order id as public strings, all
 * set once by the constructor.
 */
package com.belnonor.hungerzones.Datastructures;

public class NotificationData {
    public String Title,Message,Date,actioncode,orderid;
    public NotificationData(String Title, String Message, String Date, String actioncode, String orderid) {
        this.Title = Title;
        this.Message = Message;
        this.Date= Date;
        this.actioncode=actioncode;
        this.orderid=orderid;
    }
}
