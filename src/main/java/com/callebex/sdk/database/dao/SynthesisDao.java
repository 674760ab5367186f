/*
 * Declares a final class in the DAO package that has no members.
 */
package com.callebex.sdk.database.dao;

public final class SynthesisDao {
}
