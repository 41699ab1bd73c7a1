package cn.uc.gamesdk.info;

/** Stand-in for the UC game SDK, a sign-in and billing service: no UC server behind it. */
public class PaymentInfo {
    private String customInfo;
    private String roleId;
    private String roleName;
    private String transactionNumCP;
    private float amount;

    public void setCustomInfo(String customInfo) { this.customInfo = customInfo; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setTransactionNumCP(String transactionNumCP) { this.transactionNumCP = transactionNumCP; }
    public void setAmount(float amount) { this.amount = amount; }
}
