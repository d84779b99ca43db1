package com.quadalio.qfim.qiniu.uploadtoken

/**
 * 上传凭证请求参数
 */
internal data class TokenRequest(
    val spaceType: SpaceType,
    val position: Position,
    val mineType: Array<TokenMineType>,
    val onSuccess: (TokenResult) -> Unit,
    val onFailure: (String) -> Unit
)
