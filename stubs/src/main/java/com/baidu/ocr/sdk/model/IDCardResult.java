// Stand-in for Baidu OCR (com.baidu.ocr.sdk.model.IDCardResult), which no registry serves: the fields
// recognised on one side of an ID card.
package com.baidu.ocr.sdk.model;

public class IDCardResult {

    private String idCardSide;
    private Word name;
    private Word idNumber;
    private Word gender;
    private Word birthday;
    private Word signDate;
    private Word expiryDate;
    private Word issueAuthority;

    public String getIdCardSide() {
        return idCardSide;
    }

    public Word getName() {
        return name;
    }

    public Word getIdNumber() {
        return idNumber;
    }

    public Word getGender() {
        return gender;
    }

    public Word getBirthday() {
        return birthday;
    }

    public Word getSignDate() {
        return signDate;
    }

    public Word getExpiryDate() {
        return expiryDate;
    }

    public Word getIssueAuthority() {
        return issueAuthority;
    }
}
