package cn.org.bjca.signet.sdk;

/**
 * The kind of an anonymously registered user.
 */
public enum AnonymousUserType {
    /**
     * An anonymous user is either a person or an enterprise.
     */
    PERSON,//个人
    ENTERPRISE//企业
}
