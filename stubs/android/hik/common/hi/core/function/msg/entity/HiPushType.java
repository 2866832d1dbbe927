/*
 * Stand-in for the maker's platform push SDK (hik.common.hi...msg), which no registry serves: the
 * vendor channel a push attribute names.
 */
package hik.common.hi.core.function.msg.entity;

public enum HiPushType {
    UMENG
}
