/*
 * Delivers the wallet response or failure details, each tagged with the request code.
 */
package library.mv.com.mssdklibrary.mark.interfaces;

import library.mv.com.mssdklibrary.mark.GetUserWalletResp;

public interface IGetUserWallet {
    void getWalletSuccess(GetUserWalletResp walletResp, int requestCode);

    void getWalletFail(String message, int errorType, int requestCode);
}
