package eu.solrivex.mobile.models.webshop;

import java.util.Date;

/**
 * The delivery date service's answer: the earliest date an order can be delivered.
 */
public class DeliveryDate {
    /**
     * This is null when the answer has no date. Read it through getNearestPossibleDate.
     */
    public Date NearestPossibleDate;

    /**
     * The date the service sent, or now when it sent none, so callers always get a date.
     */
    public Date getNearestPossibleDate() {
        return NearestPossibleDate != null ? NearestPossibleDate : new Date();
    }
}
