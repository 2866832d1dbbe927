/*
 * Stand-in for the maker's core-service SDK account (hik.common.hi.core...HiAccount), which no
 * registry serves: the signed-in account that HiCoreServerClient asks the platform about.
 */
package hik.common.hi.core.server.client.main.entity;

public class HiAccount {
    private String accountName;
    private String platformAddress;
    private String userIndexCode;
    private String multiRouteId;
    private String CTGT;
    private String coreAddress;
    private String casAddress;
    private String personName;
    private String personId;

    public String getAccountName() { return accountName; }
    public void setAccountName(String accountName) { this.accountName = accountName; }
    public String getPlatformAddress() { return platformAddress; }
    public void setPlatformAddress(String platformAddress) { this.platformAddress = platformAddress; }
    public String getUserIndexCode() { return userIndexCode; }
    public void setUserIndexCode(String userIndexCode) { this.userIndexCode = userIndexCode; }
    public String getMultiRouteId() { return multiRouteId; }
    public void setMultiRouteId(String multiRouteId) { this.multiRouteId = multiRouteId; }
    public String getCTGT() { return CTGT; }
    public void setCTGT(String CTGT) { this.CTGT = CTGT; }
    public String getCoreAddress() { return coreAddress; }
    public void setCoreAddress(String coreAddress) { this.coreAddress = coreAddress; }
    public String getCasAddress() { return casAddress; }
    public void setCasAddress(String casAddress) { this.casAddress = casAddress; }
    public String getPersonName() { return personName; }
    public void setPersonName(String personName) { this.personName = personName; }
    public String getPersonId() { return personId; }
    public void setPersonId(String personId) { this.personId = personId; }
}
