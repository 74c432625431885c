package unnamed;

/**
 * A signing company and the member id that the user opened signing with there.
 */
public class CompanyMember {
    public String companyId;
    public String memberId;

    public CompanyMember(String companyId, String memberId) {
        this.companyId = companyId;
        this.memberId = memberId;
    }
}
