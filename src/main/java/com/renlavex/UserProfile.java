/*
 * Plain data holder that Firebase's DataSnapshot.getValue maps a user's node onto. Every field is
 * a String, so counts such as coins, money and the number are stored as text and callers convert
 * them with Integer.parseInt. The public no-argument constructor and the matching getters and
 * setters let the mapper create the object and fill its fields by name.
 */
package com.renlavex;

/**
 * Field names must match the child keys in the database, such as userCoin, userMoney and
 * userNumber, which the screens also write directly by those names.
 */
public class UserProfile {


    public String userPassword;
    public String userEmail;
    public String userName;
    public String userMobile;
    public String userLocation;
    public String userSpin;
    /**
     * Coin, money and number are decimal integers held as strings; SpinWheel parses them, does
     * arithmetic, and writes the result back as a string.
     */
    public String userCoin;
    public String userMoney;
    public String userRedeemed;
    public String userJoined;
    public String userNumber;
    public String userLogin;


    /**
     * Needed by the database mapper, which creates the object first and then fills its fields.
     */
    public UserProfile() { //No args Constructor

    }

    /**
     * Parameters begin with userName, userEmail, userPassword, which differs from the field order,
     * so callers must pass arguments in this parameter order.
     */
    public UserProfile(String userName, String userEmail, String userPassword, String userMobile, String userLocation, String userSpin, String userCoin, String userMoney, String userRedeemed, String userJoined, String userNumber, String userLogin) {
        //Assign incoming parameters
        this.userPassword = userPassword;
        this.userEmail = userEmail;
        this.userName = userName;
        this.userMobile = userMobile;
        this.userLocation = userLocation;
        this.userSpin = userSpin;
        this.userCoin = userCoin;
        this.userMoney = userMoney;
        this.userRedeemed = userRedeemed;
        this.userJoined = userJoined;
        this.userNumber = userNumber;
        this.userLogin = userLogin;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }
    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }
    public String getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(String userLocation) {
        this.userLocation = userLocation;
    }
    public String getUserSpin() {
        return userSpin;
    }

    public void setUserSpin(String userSpin) {
        this.userSpin = userSpin;
    }

    public String getUserCoin() {
        return userCoin;
    }

    public void setUserCoin(String userCoin) {
        this.userCoin = userCoin;
    }

    /**
     * Returns null when the node has no userMoney child, and Integer.parseInt in the callers then
     * throws.
     */
    public String getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }
    public String getUserRedeemed() {
        return userRedeemed;
    }

    public void setUserRedeemed(String userRedeemed) {
        this.userRedeemed = userRedeemed;
    }

    public String getUserJoined() {
        return userJoined;
    }

    public void setUserJoined(String userJoined) {
        this.userJoined = userJoined;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber= userNumber;
    }
    public String getUserLogin() {
        return userLogin;
    }

    public void setUserLogin(String userLogin) {
        this.userLogin= userLogin;
    }



}
