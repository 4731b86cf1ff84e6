/*
 * Declares an empty class in the update package with no members.
 */
package com.sohu.sohuacademy.update;

public class UpdateManager {
}
