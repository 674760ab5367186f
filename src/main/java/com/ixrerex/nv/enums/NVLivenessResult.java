/*
 * Lists three liveness result constants: TRUE, FALSE and BO.
 */
package com.ixrerex.nv.enums;

public enum NVLivenessResult {
    TRUE, FALSE, BO
}
