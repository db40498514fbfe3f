package cn.org.bjca.signet.sdk;

/**
 * The result of a self-registration, with the user's name, id card number and phone number.
 */
public class UserEntity extends ResultEntity {
}
