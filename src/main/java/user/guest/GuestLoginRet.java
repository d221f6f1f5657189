package user.guest;

import com.tencent.ysdk.module.user.UserLoginRet;

import sdk.internal.core.impl.module.user.platform.guest.request.TokenCheckResponse;

/**
 * Guest login record: what the token check answered, saved to the guest store and converted to a
 * UserLoginRet for the game.
 */
public class GuestLoginRet extends UserLoginRet {
  public int errorCode;
  public String guestToken = "";
  private int userType;

  public GuestLoginRet() {
    // Every guest record starts with platform 7; fillFrom leaves it unchanged.
    platform = 7;
  }

  public int getUserType() {
    return userType;
  }

  public void fillFrom(TokenCheckResponse res) {
    ret = res.ret;
    // flag gets the same value as ret, so code checking either one sees the check result.
    flag = res.ret;
    msg = res.msg;
    errorCode = res.errorCode;
    open_id = res.getOpenId();
    guestToken = res.getToken();
    regChannel = res.regChannel;
    userType = res.userType;
  }
}
