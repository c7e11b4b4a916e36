package com.belvetra.javabean;

import com.belvetra.model.ResultBase;

// 获取短信验证码返回
public class GetSmsCode_Res extends ResultBase {
}
