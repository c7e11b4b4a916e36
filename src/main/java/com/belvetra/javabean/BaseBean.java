package com.belvetra.javabean;

import com.belvetra.model.ResultBase;

// 只有错误码和错误信息的返回
public class BaseBean extends ResultBase {
}
