/*
 * Raw ArrayList that is itself an ApiResult, so a parsed list fits anywhere a single result is
 * expected.
 */
package com.calranex.net.response;

import java.util.ArrayList;

public final class ApiResultList extends ArrayList implements ApiResult{

	/**
	 * 专门用来存放ApiResult的ArrayList的列表的类
	 */
}
